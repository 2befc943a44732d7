package com.samsung.android.spaycf.appinterface;

import java.util.List;

/**
 * Base of an app callback for the card brands it can enroll: the framework gets the inner callback from getPFCardNameCb, and its
 * calls reach this object's abstract methods unchanged.
 */
public abstract class CardNameCallback implements PaymentFrameworkConnection {
    private final CardNameCallback cb;
    private final Callback iCallback;

    public CardNameCallback() {
        cb = this;
        iCallback = new Callback();
    }

    /**
     * The same instance on every call.
     */
    public ICardNameCallback getPFCardNameCb() {
        return iCallback;
    }

    public abstract void onSuccess(List<String> cardNames);

    public abstract void onFail(int reason);

    public class Callback implements ICardNameCallback {
        private Callback() {}

        @Override
        public void onSuccess(List<String> cardNames) {
            cb.onSuccess(cardNames);
        }

        @Override
        public void onFail(int reason) {
            cb.onFail(reason);
        }
    }
}
