package com.samsung.android.spaycf.appinterface;

import org.json.JSONObject;

/**
 * Base of an app callback for the enrollment data it prepared: the framework gets the inner callback from getICallback, and its
 * calls reach this object's abstract methods unchanged.
 */
public abstract class PreEnrollCardCallback implements PaymentFrameworkConnection {
    private final PreEnrollCardCallback cb;
    private final Callback iCallback;

    public PreEnrollCardCallback() {
        cb = this;
        iCallback = new Callback();
    }

    /**
     * The same instance on every call.
     */
    public IPreEnrollCardCallback getICallback() {
        return iCallback;
    }

    public abstract void onSuccess(JSONObject enrollCardData);

    public abstract void onFail(int reason);

    public class Callback implements IPreEnrollCardCallback {
        private Callback() {}

        @Override
        public void onSuccess(JSONObject enrollCardData) {
            cb.onSuccess(enrollCardData);
        }

        @Override
        public void onFail(int reason) {
            cb.onFail(reason);
        }
    }
}
