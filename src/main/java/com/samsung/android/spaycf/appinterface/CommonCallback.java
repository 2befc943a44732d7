package com.samsung.android.spaycf.appinterface;

/**
 * Base of an app callback for the end of a request with no result data: the framework gets the inner callback from getICallback, and its
 * calls reach this object's abstract methods unchanged.
 */
public abstract class CommonCallback implements PaymentFrameworkConnection {
    private final CommonCallback cb;
    private final Callback iCallback;

    public CommonCallback() {
        cb = this;
        iCallback = new Callback();
    }

    /**
     * The same instance on every call.
     */
    public ICommonCallback getICallback() {
        return iCallback;
    }

    public abstract void onSuccess(String message);

    public abstract void onFail(String message, int reason);

    public class Callback implements ICommonCallback {
        private Callback() {}

        @Override
        public void onSuccess(String message) {
            cb.onSuccess(message);
        }

        @Override
        public void onFail(String message, int reason) {
            cb.onFail(message, reason);
        }
    }
}
