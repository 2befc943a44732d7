/*
 * Keeps one process-wide controller built on TAController with this TA descriptor.
 * createOnlyInstance creates it under the class lock, and getInstance returns it, or null before
 * that first call.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.idemia;

import android.content.Context;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAController;

public class IdemiaTAController extends TAController {
    public static IdemiaTAController sInstance;

    public IdemiaTAController(Context context) {
        super(context, new IdemiaMcTAInfo());

    }

    /**
     * Later calls ignore their context argument and return the instance built by the first call.
     */
    public synchronized static IdemiaTAController createOnlyInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IdemiaTAController(context);
        }
        return sInstance;
    }

    public synchronized static IdemiaTAController getInstance() {
        return sInstance;
    }

}
