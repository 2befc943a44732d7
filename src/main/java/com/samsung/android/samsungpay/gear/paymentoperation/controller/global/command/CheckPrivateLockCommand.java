/*
 * Queries the lock setting through the transaction layer's service initialization and stores the
 * answer in LockInfoProvider. setParams installs the inner listener, and doExecute starts the
 * request. The listener's callbacks then record the lock state and send the command's response.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger4;
import unnamed.ErrorCode2;

public class CheckPrivateLockCommand extends GlobalBaseCommand {
    public AsyncApiListener listener;

    @Override
    public boolean isSupported(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.CHECK_PRIVATE_LOCK;
    }

    @Override
    public Object doExecute() {
        PtResultCode code = paymentTransaction.initializeService(listener);
        Logger4.debug("CheckPrivateLockCommand", "CheckPrivateLockCommand, resultCode = " + code);
        return code.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // Parameters are ignored; only the inner listener is installed.
        listener = new CheckPrivateLockListener();
    }

    public class CheckPrivateLockListener implements AsyncApiListener {
        @Override
        public void onSuccess(String result) {
            // Only the exact string "enable" means ENABLED; any other value, including null, is
            // stored as DISABLED.
            if ("enable".equals(result)) {
                LockInfoProvider.getInstance().setLockState(LockInfoProvider.LockState.ENABLED);
            } else {
                LockInfoProvider.getInstance().setLockState(LockInfoProvider.LockState.DISABLED);
            }
            // The raw result string is returned as the response after the lock state has been
            // stored.
            CheckPrivateLockCommand.this.sendResponse(result, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onFail(String result, ErrorCode2 errorCode) {
            // A failure sends FAILED with the same error code in both error positions, 0 and an
            // empty string, and leaves the stored lock state unchanged.
            CheckPrivateLockCommand.this.sendResultResponse(PaymentOperationStatus.EResult.FAILED, 0, errorCode, errorCode, "", ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onReady() {
            // Forwards the readiness callback to the command.
            CheckPrivateLockCommand.this.notifyReady();
        }
    }
}
