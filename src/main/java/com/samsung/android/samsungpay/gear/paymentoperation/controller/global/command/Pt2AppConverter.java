package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.ProvisionTokenResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtIdvMethod;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtIdvMethodType;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtProvisionTokenResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns payment-transaction results (Pt*) into the app-side shapes the commands store: a
 * ProvisionTokenResultApp and IdvInfoVO rows.
 */
public final class Pt2AppConverter {
    private Pt2AppConverter() {}

    /**
     * Null in gives null out. The token id is copied; the IDV methods become IdvInfoVO rows for
     * cardId, or stay null when there are none.
     */
    public static ProvisionTokenResultApp convert(String cardId, PtProvisionTokenResult ptResult) {
        if (ptResult == null) {
            return null;
        }
        ProvisionTokenResultApp result = new ProvisionTokenResultApp();
        if (ptResult.getToken() != null) {
            result.setToken(ptResult.getToken().getTokenId());
        }
        result.setIdvInfos(toIdvInfoList(cardId, ptResult.getIdvMethods()));
        return result;
    }

    /**
     * One row per method, in order; a null or empty list gives null (the "no IDV" case). The
     * method id is the IDV value and the method value its detail; the value is also put in the
     * type's own column (phone, email or url), and APP methods keep their package and action.
     */
    public static ArrayList<IdvInfoVO> toIdvInfoList(String cardId, List<PtIdvMethod> methods) {
        if (methods == null || methods.isEmpty()) {
            return null;
        }
        ArrayList<IdvInfoVO> list = new ArrayList<>();
        for (PtIdvMethod method : methods) {
            if (method == null) {
                continue;
            }
            IdvInfoVO.IdvType type = toIdvType(method.getType());
            IdvInfoVO info = new IdvInfoVO(cardId, method.getId(), type, method.getValue());
            switch (type) {
                case IDV_TYPE_CODE_SMS:
                case IDV_TYPE_CALL_INCOMINGCALL:
                case IDV_TYPE_CALL_OUTGOINGCALL:
                    info.phone = method.getValue();
                    break;
                case IDV_TYPE_CODE_EMAIL:
                    info.email = method.getValue();
                    break;
                case IDV_TYPE_LINK:
                    info.url = method.getValue();
                    break;
                default:
                    break;
            }
            PtIdvMethod.ExtraData extra = method.getExtraData();
            if (extra != null) {
                if (type == IdvInfoVO.IdvType.IDV_TYPE_APP) {
                    info.url = extra.getPackageName();
                    info.code = extra.getAction();
                    info.token = extra.getPayload();
                }
                info.extraInfo = extra.getAmount() == null ? null : extra.getCurrencyCode() + " " + extra.getAmount();
            }
            list.add(info);
        }
        return list;
    }

    public static IdvInfoVO.IdvType toIdvType(PtIdvMethodType type) {
        if (type == null) {
            return IdvInfoVO.IdvType.IDV_TYPE_NONE;
        }
        switch (type) {
            case IDV_TYPE_CODE_SMS: return IdvInfoVO.IdvType.IDV_TYPE_CODE_SMS;
            case IDV_TYPE_CODE_EMAIL: return IdvInfoVO.IdvType.IDV_TYPE_CODE_EMAIL;
            case IDV_TYPE_CODE_ONLINEBANKING: return IdvInfoVO.IdvType.IDV_TYPE_CODE_ONLINEBANKING;
            case IDV_TYPE_CALL_INCOMINGCALL: return IdvInfoVO.IdvType.IDV_TYPE_CALL_INCOMINGCALL;
            case IDV_TYPE_CALL_OUTGOINGCALL: return IdvInfoVO.IdvType.IDV_TYPE_CALL_OUTGOINGCALL;
            case IDV_TYPE_APP: return IdvInfoVO.IdvType.IDV_TYPE_APP;
            case IDV_TYPE_LINK: return IdvInfoVO.IdvType.IDV_TYPE_LINK;
            default: return IdvInfoVO.IdvType.IDV_TYPE_NONE;
        }
    }
}
