/*
 * Turns the returned result of the app-to-app verification step into a ResultCode. Parameter and
 * cancel checks come first, then the STEP_UP_RESPONSE extra decides the early failures. Otherwise,
 * unless the stored card has state 0, the code from the intent is written into idvInfo.idvDetail
 * and a VALIDATE_IDV operation is requested from RegistrationController. Success means only that
 * the request was passed on, not that validation finished.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.controller.us;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.VerifyIdvInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;
import com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.controller.App2AppIdvHelperImpl;
import com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.define.ResultCode;

import unnamed.Logger2;

public class App2AppIdvHelperUS extends App2AppIdvHelperImpl {

    public App2AppIdvHelperUS() {
    }

    @Override
    public ResultCode processApp2AppResult(IdvInfoVO idvInfo, int requestCode, int resultCode, Intent intent) {

        Logger2.logInfo("App2AppIdvHelperUS", "processApp2AppResult : " + requestCode + " / " + resultCode + " | " + intent);
        // 4096 is the request code launchApp2App uses, so results for any other request are
        // rejected here.
        if (idvInfo == null || idvInfo.idvType != IdvInfoVO.IdvType.IDV_TYPE_APP || requestCode != 4096) {
            return ResultCode.RESULT_CODE_FAIL_INVALID_PARAMETER;
        }
        // Checked before the null intent test, so a cancel with no data reports user cancel; any
        // other result code goes on to read the extras.
        if (resultCode == Activity.RESULT_CANCELED) {
            return ResultCode.RESULT_CODE_FAIL_USER_CANCEL;
        }

        if (intent == null) {
            return ResultCode.RESULT_CODE_FAIL_INVALID_PARAMETER;
        }

        String stepUpResponse = intent.getStringExtra("STEP_UP_RESPONSE");
        if (stepUpResponse == null || stepUpResponse.isEmpty()) {
            return ResultCode.RESULT_CODE_FAIL_INVALID_PARAMETER;
        }

        // Values other than these three fall through and continue to the activation path.
        if (stepUpResponse.equals("appNotReady")) {
            return ResultCode.RESULT_CODE_FAIL_APPNOTREADY;
        }

        if (stepUpResponse.equals("declined")) {
            return ResultCode.RESULT_CODE_FAIL_DECLINED;
        }

        if (stepUpResponse.equals("failure")) {
            return ResultCode.RESULT_CODE_FAIL_FAILURE;
        }
        /* get card info and check if current card is already activated */
        CardInfoVO cardInfo = SpayCardManager.getInstance()
                .getCardInfo(idvInfo.idvId);
        if (cardInfo != null && cardInfo.cardState == 0) {
            return ResultCode.RESULT_CODE_CARD_IS_ALREADY_ACTIVATED;
        }
        // The passed idvInfo is changed in place; if neither extra is set, idvDetail stays empty
        // or null and the request is still sent.
        idvInfo.idvDetail = intent.getStringExtra("STEP_UP_AUTH_CODE");
        if (TextUtils.isEmpty(idvInfo.idvDetail)) {
            idvInfo.idvDetail = intent.getStringExtra("ACTIVATION_CODE");
        }
        // Only whether each code is present is logged, never the code itself.
        Logger2.logInfo("App2AppIdvHelperUS", "processApp2AppResult : " + !TextUtils.isEmpty(idvInfo.idvDetail));
        Logger2.logInfo("App2AppIdvHelperUS", "processApp2AppResult : " + !TextUtils.isEmpty(intent.getStringExtra("STEP_UP_AUTH_CODE")));
        Logger2.logInfo("App2AppIdvHelperUS", "processApp2AppResult : " + !TextUtils.isEmpty(intent.getStringExtra("ACTIVATION_CODE")));

        VerifyIdvInfoApp params = new VerifyIdvInfoApp(idvInfo, intent);
        RegistrationController.getInstance()
                .requestOperation(PaymentOperationStatus.EStatus.VALIDATE_IDV, params);

        return ResultCode.RESULT_CODE_SUCCESS;
    }
}
