/*
 * Adapts an abstract app-side listener to the IBmsStatusCallback interface. A subclass implements
 * onSuccess and onFail and hands getPFBmsStatusCb() to whatever reports the status. Each report is
 * then logged at verbose level and forwarded unchanged to the subclass.
 */
package com.samsung.android.spaycf.appinterface;

import unnamed.SpayLog;

public abstract class BmsStatusCallback implements PaymentFrameworkConnection {
    private static final String TAG = "EnrollCardCallback";
    private final BmsStatusCallback cb;
    private final PFBmsStatusCallback pfBmsStatusCb;

    public BmsStatusCallback() {
        cb = this;
        pfBmsStatusCb = new PFBmsStatusCallback();
    }

    /**
     * Returns the single inner instance built in the constructor, so every call gives the same
     * object.
     */
    public IBmsStatusCallback getPFBmsStatusCb() {
        return pfBmsStatusCb;
    }
    public abstract void onSuccess(boolean completed, String cpCode, String bixbyRequired,
                                   boolean needSupportPush, boolean needUpdatePaymentSetting);
    public abstract void onFail(int errorCode);


    public class PFBmsStatusCallback implements IBmsStatusCallback {
        /**
         * The private constructor keeps creation inside the outer class.
         */
        private PFBmsStatusCallback() {}

        @Override
        public void onFail(int reason) {
            SpayLog.verbose(TAG, "BmsStatusCallback.onFail()");

            cb.onFail(reason);
        }

        @Override
        public void onSuccess(boolean completed, String cpCode, String bixbyRequired,
                              boolean needSupportPush, boolean needUpdatePaymentSetting) {
            SpayLog.verbose(TAG, "BmsStatusCallback.success()");

            cb.onSuccess(completed, cpCode, bixbyRequired, needSupportPush, needUpdatePaymentSetting);
        }
    }

}
