package com.samsung.android.samsungpay.gear.payfw.tzsvc.cncc;

import android.content.Context;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.NamedTAInfo;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TACommands;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAController;

/**
 * Holds one controller per process for the CNCC trusted application.
 */
public class CNCCTAController extends TAController {
    public static final String TA_NAME = "cncc_pay";
    public static CNCCTAController sInstance;

    public CNCCTAController(Context context) {
        super(context, new NamedTAInfo(TA_NAME, new TACommands()));
    }

    /**
     * Only the first call builds the controller; later calls return it and ignore their context.
     */
    public static synchronized CNCCTAController createOnlyInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CNCCTAController(context);
        }
        return sInstance;
    }

    /**
     * Returns null until createOnlyInstance has run.
     */
    public static synchronized CNCCTAController getInstance() {
        return sInstance;
    }
}
