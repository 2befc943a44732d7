package com.samsung.android.samsungpay.gear.payfw.tzsvc.discover;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.NamedTAInfo;

/**
 * Info of the Discover trusted application: its commands are DcTACommands.
 */
public class DcTAInfo extends NamedTAInfo {
    public static final String TA_NAME = "dc_pay";

    public DcTAInfo() {
        super(TA_NAME, new DcTACommands());
    }
}
