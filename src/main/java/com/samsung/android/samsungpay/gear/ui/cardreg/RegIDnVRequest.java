/*
 * Starts identity verification requests for a card being registered, on behalf of RegIDnVFragment.
 * It reads and writes that fragment's activity, option lists, idvType and UI handler. The
 * online-banking path may first ask for the SMS receive permission when a SIM is present. It then
 * either shows a choice dialog or sends the single option to RegistrationController. The SMS path
 * does the same with the SMS option list.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.AppFeatureLog;
import unnamed.BtConnectionChecker;
import unnamed.FeatureFlags;
import unnamed.PermissionChecker2;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

class RegIDnVRequest {
    /**
     * detach clears this, and every method dereferences it, so no call may follow detach.
     */
    public RegIDnVFragment fragment;

    public RegIDnVRequest(RegIDnVFragment f) {
        fragment = f;
    }

    public int getSimState() {
        TelephonyManager telMgr = (TelephonyManager) fragment.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // If no TelephonyManager is returned, the state stays SIM_STATE_UNKNOWN. That counts as
        // "SIM present" in requestIdv.
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;
        if (telMgr != null) {
            simState = telMgr.getSimState();
        }
        WpLogger.d("RegIDnVRequest", "SIM state: " + simState);
        return simState;
    }

    public void requestIdv() {

        // When auto OTP is not enabled, no permission is needed and the four-cent path starts at
        // once.
        if (!FeatureFlags.isEnabled("FEATURE_AUTO_OTP_FOR_ONLINEBANKING_IDV")) {
            select4CentIdv();
            return;
        }

        WpLogger.i("RegIDnVRequest", "request4CentIdv");

        // Ask for the SMS permission only when it is missing and a SIM is present
        if (PermissionChecker2.isPermissionGranted(fragment.activity, "android.permission.RECEIVE_SMS") || getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            select4CentIdv();
        } else {
            // Request code 103 identifies this request when the permission result comes back to
            // the fragment.
            requestSmsPermission(103);
        }
    }

    public void select4CentIdv() {

        SpayCommonUtils.logBigData("155", "1549", -1L, null);

        // When the watch is not connected over Bluetooth, nothing is selected and no request is
        // sent.
        if (BtConnectionChecker.isBTOnline(fragment.activity) == false) {
            return;
        }

        AppFeatureLog.insertLog(fragment.getActivity(), "CVRS", "select 4CENT");

        // The type is set before the dialog or request so later handling knows which verification
        // method was chosen.
        fragment.idvType = IdvInfoVO.IdvType.IDV_TYPE_CODE_ONLINEBANKING;

        // With two or more options the user picks one in a dialog. Otherwise the first entry is
        // used, so the list must not be empty.
        if (fragment.onlineBankingIdvList.size() > 1) {
            fragment.uiHandler.showVerifySelectDialog(fragment.onlineBankingIdvList);
        } else {

            fragment.activity.scenarioManager.setSelectedIdv(fragment.onlineBankingIdvList.get(0));

            // Only an option labelled "02" is sent as SELECT_IDV. Any other label triggers
            // REFRESH_IDV with no option.
            if (TextUtils.equals(fragment.onlineBankingIdvList.get(0).label, "02")) {
                RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.SELECT_IDV, fragment.onlineBankingIdvList.get(0));
            } else {
                RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.REFRESH_IDV, null);
            }
        }
    }

    public void requestTokenData(String details) {
        // Null or empty details send nothing.
        if (!TextUtils.isEmpty(details)) {
            RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.GET_TOKEN_DATA, details);
        }
    }

    public void requestSmsIdv() {
        WpLogger.i("RegIDnVRequest", "requestSmsIdv");
        requestSmsIdvOld();
    }

    public void requestSmsIdvOld() {

        SpayCommonUtils.logBigData("155", "1545", -1L, null);
        WpLogger.i("RegIDnVRequest", "requestSmsIdvOld");

        if (BtConnectionChecker.isBTOnline(fragment.activity) == false) {
            WpLogger.i("RegIDnVRequest", "requestSmsIdvOld - isBTOnline :false");
            return;
        }

        AppFeatureLog.insertLog(fragment.activity, "CVRS", "select SMS");

        fragment.idvType = IdvInfoVO.IdvType.IDV_TYPE_CODE_SMS;

        // This works like the online-banking path: two or more SMS options open the dialog, and
        // otherwise the first option is selected directly.
        if (fragment.smsIdvList.size() > 1) {
            fragment.uiHandler.showVerifySelectDialog(fragment.smsIdvList);
        } else {

            fragment.activity.scenarioManager.setSelectedIdv(fragment.smsIdvList.get(0));

            RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.SELECT_IDV, fragment.smsIdvList.get(0));
        }
    }

    public void requestSmsPermission(int requestCode) {
        WpLogger.d("RegIDnVRequest", "requestSmsPermission");
        // The permission is requested only when the activity and its scenarioManager exist.
        // Otherwise the call quietly does nothing, and neither verification path starts.
        if (fragment.activity != null && fragment.activity.scenarioManager != null) {
            WpLogger.d("RegIDnVRequest", "Requesting Permission for Auto OTP");
            fragment.requestPermissions(new String[]{"android.permission.RECEIVE_SMS"}, requestCode);
        }
    }

    public void detach() {
        fragment = null;
    }
}
