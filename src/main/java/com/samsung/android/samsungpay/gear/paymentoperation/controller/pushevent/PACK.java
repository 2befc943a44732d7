package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent;

/**
 * A registered listener with the id (usually the screen's tag) it was registered under.
 */
public class PACK {
    public final String id;
    public final Object listener;

    public PACK(String id, Object listener) {
        this.id = id;
        this.listener = listener;
    }
}
