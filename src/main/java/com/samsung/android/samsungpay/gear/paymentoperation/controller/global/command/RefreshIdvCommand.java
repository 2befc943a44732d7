/*
 * Turns a refresh-IDV request into a command whose answer arrives later through a callback.
 * setParams takes a single refresh id and creates a new listener. doExecute hands both to
 * paymentTransaction.refreshIdv and returns only the code of that call's immediate PtResultCode.
 * The inner listener then sends the final response: a fail response with the error code, or a
 * success response carrying the id and the converted IDV list, which is also written to the
 * database. setParams must run before doExecute, because both fields start out null.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtIdvMethod;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.RefreshIdvListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorCode2;
import unnamed.Logger;

class RefreshIdvCommand extends GlobalBaseCommand {

    public static final String TAG = "RefreshIdvCommand";

    public String refreshId;
    public RefreshIdvListener listener;

    public RefreshIdvCommand() {
    }

    @Override
    public Object doExecute() {
        // The code returned here only says whether the request was taken; the IDV list itself
        // reaches onIdvRefreshed or onFail.
        PtResultCode resultCode = paymentTransaction.refreshIdv(refreshId, listener);

        Logger.debug(TAG, "refreshIdv, resultCode = " + resultCode);

        return resultCode.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // Exactly one element is accepted; any other count throws before any field is touched.
        if (objects.length != 1) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 1");
        }
        // A non-String element throws ClassCastException; a null element is stored as a null
        // refreshId.
        refreshId = (String) objects[0];
        listener = new RefreshIdvListenerImpl();

    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.REFRESH_IDV;
    }

    public class RefreshIdvListenerImpl implements RefreshIdvListener {
        private RefreshIdvListenerImpl() {
        }

        @Override
        public void onFail(String refreshId, ErrorCode2 errorCode) {
            Logger.error(TAG, "RefreshIdvCallback - onFail() errorCode - " + errorCode);
            sendFailResponse(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onIdvRefreshed(String refreshId, List<PtIdvMethod> idvList) {
            Logger.debug(TAG, "RefreshIdvCallback - onSuccess()");

            // The refresh id is always the first element, so the response holds one element, or
            // two when conversion produces a list.
            ArrayList<Object> resultObjects = new ArrayList<>();
            resultObjects.add(refreshId);
            ArrayList<IdvInfoVO> idvInfoList = Pt2AppConverter.toIdvInfoList(refreshId, idvList);
            // When conversion yields null, the database is left untouched and the success response
            // still goes out with the id alone.
            if (idvInfoList != null) {
                PaymentOperationDbUpdater.getInstance().updateIdvList(idvInfoList, refreshId);
                resultObjects.add(idvInfoList);
            }

            sendSuccessResponse(resultObjects, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }
    }
}
