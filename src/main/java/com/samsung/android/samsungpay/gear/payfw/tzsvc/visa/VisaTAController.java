/*
 * Holds one process-wide VisaTAController, built lazily by createOnlyInstance with a VisaTAInfo
 * and read by getInstance. Both lock the class monitor, so two threads calling create at the same
 * time cannot build two instances.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.visa;

import android.content.Context;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAController;

public class VisaTAController extends TAController {
    public static VisaTAController mInstance = null;

    public static synchronized VisaTAController createOnlyInstance(Context context) {
        VisaTAController oVisaTAController;
        synchronized (VisaTAController.class) {
            if (mInstance == null) {
                mInstance = new VisaTAController(context);
            }
            oVisaTAController = mInstance;
        }
        return oVisaTAController;
    }

    /**
     * Returns null if createOnlyInstance has not been called yet.
     */
    public static synchronized VisaTAController getInstance() {
        VisaTAController visaTAController;
        synchronized (VisaTAController.class) {
            visaTAController = mInstance;
        }
        return visaTAController;
    }

    public VisaTAController(Context context) {
        super(context, new VisaTAInfo());
    }
}
