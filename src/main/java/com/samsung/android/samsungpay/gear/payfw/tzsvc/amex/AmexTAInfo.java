package com.samsung.android.samsungpay.gear.payfw.tzsvc.amex;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.NamedTAInfo;

/**
 * Info of the Amex trusted application: its commands are AmexCommands.
 */
public class AmexTAInfo extends NamedTAInfo {
    public static final String TA_NAME = "amex_pay";

    public AmexTAInfo() {
        super(TA_NAME, new AmexCommands());
    }
}
