/*
 * Bridges ICardAttributeCallback to an abstract listener: the constructor builds one inner
 * Callback bound to this object, getICallback hands it out, and its onSuccess and onFail pass
 * their arguments straight to the subclass's methods.
 */
package com.samsung.android.spaycf.appinterface;

public abstract class CardAttributeCallback implements PaymentFrameworkConnection {
    private final CardAttributeCallback cab;
    private final Callback iCallback;

    public CardAttributeCallback() {
        cab = this;
        iCallback = new Callback();
    }

    public ICardAttributeCallback getICallback() {
        return iCallback;
    }
    public abstract void onSuccess(String cardId, CardAttributes attributes);
    public abstract void onFail(int errorCode, CardAttributes attributes);

    public class Callback implements ICardAttributeCallback {
        /**
         * Only the outer class can create it, so each instance is tied to one outer listener.
         */
        private Callback() {}

        @Override
        public void onFail(int reason, CardAttributes attri) {
            cab.onFail(reason, attri);
        }

        @Override
        public void onSuccess(String cardId, CardAttributes attri) {
            cab.onSuccess(cardId, attri);
        }
    }
}
