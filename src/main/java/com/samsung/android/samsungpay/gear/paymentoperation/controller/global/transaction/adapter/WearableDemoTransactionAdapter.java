/*
 * Demo-mode variant of the wearable transaction adapter, kept as a lazily created singleton. Its
 * card-attribute lookup forwards framework callbacks to the listener after converting them with
 * Pf2PoConverter, and it forces every successful result to report ZIP as not required. The
 * immediate result code from the transaction manager is handled by the parent's
 * handleCardAttributeResult, while the callbacks may arrive later.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.content.Context;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetCardAttributeListener;
import com.samsung.android.spaycf.appinterface.CardAttributeCallback;
import com.samsung.android.spaycf.appinterface.CardAttributes;

class WearableDemoTransactionAdapter extends WearableTransactionAdapter {
    /**
     * Holds the instance that getInstance2 creates on first use.
     */
    public static WearableDemoTransactionAdapter instance3;

    public WearableDemoTransactionAdapter(Context context) {
        super(context);
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance. Only the
     * first caller's context is used; later context arguments are ignored.
     */
    public static synchronized WearableDemoTransactionAdapter getInstance2(Context context) {
        if (instance3 == null) {
            instance3 = new WearableDemoTransactionAdapter(context);
        }
        return instance3;
    }

    @Override
    public PtResultCode getCardAttributeWithFlag(final String cardId, boolean zip, final GetCardAttributeListener listener) {
        int resultCode = transactionManager.getCardAttributes(cardId, zip, new CardAttributeCallback() {
            @Override
            public void onSuccess(String cardId, CardAttributes attributes) {
                // Overrides whatever the framework reported, so the listener always sees ZIP as
                // not required, whatever the zip flag was.
                attributes.setZipRequired(false);
                listener.onSuccess(cardId, Pf2PoConverter.toCardAttributesApp(attributes));
            }

            @Override
            public void onFail(int resultCode, CardAttributes attributes) {
                listener.onFail(Pf2PoConverter.findErrorByCode(resultCode), Pf2PoConverter.toCardAttributesApp(attributes));
            }

            @Override
            public void onReady() {
                listener.onReady();
            }
        });

        // Maps the call's immediate result code, separately from any callback that fires later.
        return handleCardAttributeResult(resultCode, listener);
    }
}
