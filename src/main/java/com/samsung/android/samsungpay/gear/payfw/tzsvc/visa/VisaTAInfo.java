/*
 * Describes the Visa trusted application to TAController: the "tee" type, a VisaCommands set, an
 * id with its file name, and a root, process and file name for a second loading path.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.visa;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAInfo;

public class VisaTAInfo extends TAInfo {
    public static final String CONFIG_BF_PATH = "00000000000000000000564953415059.mp3";
    public static final String CONFIG_BF_UUID = "00000000000000000000564953415059";
    public static final String TA_INFO_LSI_PATH = "ffffffff00000000000000000000001c.mp3";
    public static final String TA_INFO_LSI_UUID = "ffffffff00000000000000000000001c";
    public static final String TA_INFO_QC_PATH = "visa_pay.mp3";
    public static final String TA_INFO_QC_PROCESS = "visa_pay";
    public static final String TA_INFO_QC_ROOT = "/firmware/image";

    public VisaTAInfo() {
        // The static flag bBF picks either the CONFIG_BF id and file or the TA_INFO_LSI pair. In
        // both cases the file name is the id plus ".mp3".
        super("tee", new VisaCommands(), bBF ? CONFIG_BF_UUID : TA_INFO_LSI_UUID, bBF ? CONFIG_BF_PATH : TA_INFO_LSI_PATH, TA_INFO_QC_ROOT, TA_INFO_QC_PROCESS, TA_INFO_QC_PATH);
    }
}
