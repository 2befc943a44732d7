package com.samsung.android.samsungpay.gear.payfw.tzsvc;

import android.content.Context;

/**
 * Owns one trusted application: its info and the context it was made with. The payment TZ
 * service (PaymentTZServiceIF) loads the controllers it is given at init.
 */
public class TAController {
    public final Context mContext;
    public final TAInfo mTAInfo;
    private boolean mLoaded;

    public TAController(Context context, TAInfo taInfo) {
        mContext = context;
        mTAInfo = taInfo;
    }

    public Context getContext() {
        return mContext;
    }

    public TAInfo getTAInfo() {
        return mTAInfo;
    }

    public TACommands getCommands() {
        return mTAInfo.getCommands();
    }

    public synchronized boolean isTALoaded() {
        return mLoaded;
    }

    public synchronized void setTALoaded(boolean loaded) {
        mLoaded = loaded;
    }
}
