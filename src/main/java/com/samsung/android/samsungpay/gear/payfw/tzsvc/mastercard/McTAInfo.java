package com.samsung.android.samsungpay.gear.payfw.tzsvc.mastercard;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.NamedTAInfo;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TACommands;

/**
 * Info of the Mastercard trusted application; it takes the common commands.
 */
public class McTAInfo extends NamedTAInfo {
    public static final String TA_NAME = "mc_pay";

    public McTAInfo() {
        super(TA_NAME, new TACommands());
    }
}
