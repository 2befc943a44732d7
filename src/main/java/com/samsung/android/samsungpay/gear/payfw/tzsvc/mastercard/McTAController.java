/*
 * Keeps one process-wide McTAController, built lazily by createOnlyInstance with a McTAInfo
 * description and handed out afterwards by getInstance. getInstance returns null until
 * createOnlyInstance has run, so callers must create the instance first.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.mastercard;

import android.content.Context;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAController;

public class McTAController extends TAController {
    public static McTAController mInstance = null;

    /**
     * Later calls ignore their context argument and return the instance built by the first call.
     */
    public static synchronized McTAController createOnlyInstance(Context context) {
        McTAController oMcTAController;
        synchronized (McTAController.class) {
            if (mInstance == null) {
                mInstance = new McTAController(context);
            }
            oMcTAController = mInstance;
        }
        return oMcTAController;
    }

    public static synchronized McTAController getInstance() {
        McTAController mcTAController;
        synchronized (McTAController.class) {
            mcTAController = mInstance;
        }
        return mcTAController;
    }

    /**
     * Public, so instances can still be built outside the shared one.
     */
    public McTAController(Context context) {
        super(context, new McTAInfo());
    }
}
