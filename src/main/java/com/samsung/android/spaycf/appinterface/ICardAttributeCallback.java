package com.samsung.android.spaycf.appinterface;

/**
 * How the payment framework reports the attributes of a card: by BIN or by card brand.
 */
public interface ICardAttributeCallback {
    void onSuccess(String cardId, CardAttributes attributes);

    void onFail(int reason, CardAttributes attributes);
}
