package com.samsung.android.spaycf.core.processors;

import android.content.Context;

/**
 * One request of the payment framework, run by process on the framework's thread. The context may
 * be null for processors that need none.
 */
public abstract class Processor {
    protected final Context mContext;

    public Processor(Context context) {
        mContext = context;
    }

    public abstract void process();
}
