package com.samsung.android.samsungpay.gear.payfw.tzsvc.visa;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TACommands;

/**
 * Commands of the Visa trusted application: the common ones registered by TACommands.
 */
public class VisaCommands extends TACommands {
    public VisaCommands() {
        super();
    }
}
