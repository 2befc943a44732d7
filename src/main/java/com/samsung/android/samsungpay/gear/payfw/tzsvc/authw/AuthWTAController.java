package com.samsung.android.samsungpay.gear.payfw.tzsvc.authw;

import android.content.Context;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.NamedTAInfo;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TACommands;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAController;

/**
 * Holds one controller per process for the AuthW trusted application.
 */
public class AuthWTAController extends TAController {
    public static final String TA_NAME = "auth_w";
    public static AuthWTAController sInstance;

    public AuthWTAController(Context context) {
        super(context, new NamedTAInfo(TA_NAME, new TACommands()));
    }

    /**
     * Only the first call builds the controller; later calls return it and ignore their context.
     */
    public static synchronized AuthWTAController createOnlyInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthWTAController(context);
        }
        return sInstance;
    }

    /**
     * Returns null until createOnlyInstance has run.
     */
    public static synchronized AuthWTAController getInstance() {
        return sInstance;
    }
}
