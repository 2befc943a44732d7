/*
 * Holds one process-wide controller, built on TAController with a new DcTAInfo.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.discover;

import android.content.Context;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAController;

@SuppressWarnings({"CanBeFinal", "SameParameterValue", "WeakerAccess", "UnusedParameters", "UnusedReturnValue"})
public class DcTAController extends TAController {

    public static DcTAController mInstance;

    public DcTAController(Context ctx) {
        super(ctx, new DcTAInfo());
    }

    // The first call creates the instance with its ctx, and later calls ignore ctx and return that
    // same instance.
    public static synchronized DcTAController createOnlyInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DcTAController(ctx);
        }
        return mInstance;
    }

    // Returns null until createOnlyInstance has run.
    public static synchronized DcTAController getInstance() {
        return mInstance;
    }
}
