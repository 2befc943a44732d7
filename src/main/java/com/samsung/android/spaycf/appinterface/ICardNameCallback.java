package com.samsung.android.spaycf.appinterface;

import java.util.List;

/**
 * How the payment framework reports the card brands it can enroll.
 */
public interface ICardNameCallback {
    void onSuccess(List<String> cardNames);

    void onFail(int reason);
}
