package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * State of a token on the watch. The value is the card state the app stores for it (the same
 * numbers Pson2PoConverter gives the state names): 0 active, 100 unverified, 200 enrolled and
 * waiting, 400 suspended, 500 expired, 600 disposed, 700 waiting for activation, 900 imported.
 */
public enum PtTokenStatus {
    UNKNOWN(-1),
    ACTIVE(0),
    UNVERIFIED(100),
    PENDING_ENROLLED(200),
    SUSPENDED(400),
    EXPIRED(500),
    DISPOSED(600),
    PENDING(700),
    PENDING_PROVISION(700),
    IMPORT(900);

    private final int value;

    PtTokenStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }
}
