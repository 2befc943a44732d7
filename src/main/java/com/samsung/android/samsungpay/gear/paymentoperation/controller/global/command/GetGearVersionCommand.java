/*
 * Asks the payment transaction for the app version and stores it. The listener is created along
 * with the command, so setArguments has nothing to do. On success the version string goes into
 * GearState and the UI push manager is refreshed. Readiness and failure are forwarded to
 * notifyReady and notifyError.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;

import unnamed.ErrorCode2;
import unnamed.GearState;
import unnamed.Logger;

class GetGearVersionCommand extends GlobalBaseCommand {

    public static final String TAG = GetGearVersionCommand.class.getSimpleName();
    /**
     * Created at construction, so doExecute works without setArguments, and the same listener
     * serves every execution of this instance.
     */
    public GetGearVersionListenerImpl listener = new GetGearVersionListenerImpl();

    public GetGearVersionCommand() {}

    @Override
    public Object doExecute() {
        // Returns the numeric start result; the version itself arrives in onSuccess.
        PtResultCode resultCode = paymentTransaction.getAppVersion(listener);
        Logger.logInfo(TAG, "getGearVersion, resultCode = " + resultCode);
        return resultCode.getValue();
    }

    @Override
    public void setArguments(Object[] objects) {

    }

    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_APP_VERSION;
    }

    public class GetGearVersionListenerImpl implements AsyncApiListener {
        private GetGearVersionListenerImpl() {}

        @Override
        public void onSuccess(String version) {
            Logger.logInfo(TAG, "onSuccess() get gear version : " + version);
            // The version is saved before the refresh, so anything the refresh reads from
            // GearState is already current.
            GearState.setGearVersion(version);
            PushEventToUIManager.getInstance().refresh();
        }

        @Override
        public void onFail(String action, ErrorCode2 errorCode) {
            Logger.logInfo(TAG, "onError() errorCode : " + errorCode);
            notifyError(errorCode);
        }

        @Override
        public void onReady() {
            Logger.logInfo(TAG, "onReady()");
            notifyReady();

        }
    }
}
