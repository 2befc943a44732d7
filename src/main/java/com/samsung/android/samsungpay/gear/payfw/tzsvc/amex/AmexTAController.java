/*
 * Keeps one process-wide AmexTAController, built over a new AmexTAInfo, in the static mInstance;
 * getInstance returns null until createOnlyInstance has run.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.amex;

import android.content.Context;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAController;

public class AmexTAController extends TAController {
    public static AmexTAController mInstance;

    public AmexTAController(Context context) {
        super(context, new AmexTAInfo());
    }

    public static synchronized AmexTAController getInstance() {
        AmexTAController amexTAController;
        synchronized (AmexTAController.class) {
            amexTAController = mInstance;
        }
        return amexTAController;
    }

    /**
     * Creates the controller only on the first call; later calls ignore their Context and return
     * the existing instance.
     */
    public static synchronized AmexTAController createOnlyInstance(Context context) {
        AmexTAController amexTAController;
        synchronized (AmexTAController.class) {
            if (mInstance == null) {
                mInstance = new AmexTAController(context);
            }
            amexTAController = mInstance;
        }
        return amexTAController;
    }
}
