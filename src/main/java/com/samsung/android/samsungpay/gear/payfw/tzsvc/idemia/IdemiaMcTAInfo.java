/*
 * Builds the TA descriptor for this command set. It passes "tee", a fresh command table, a UUID
 * and file name chosen by the inherited bBF flag, and the fixed QC root, process and file name to
 * the TAInfo constructor.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.idemia;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAInfo;

public class IdemiaMcTAInfo extends TAInfo {
    public static final String CONFIG_LSI_UUID = "ffffffff000000000000000000000076";

    public static final String CONFIG_LSI_PATH = "ffffffff000000000000000000000076.mp3";

    public static final String CONFIG_BF_UUID = "000000000000000000006964656d6961";

    public static final String CONFIG_BF_PATH = "000000000000000000006964656d6961.mp3";

    public static final String CONFIG_QC_ROOT = "/firmware/image";

    public static final String CONFIG_QC_PROCESS = "idemia_pay";

    public static final String CONFIG_QC_PATH = "idemia_pay.mp3";

    public IdemiaMcTAInfo() {
        // bBF is read at construction: when it is true the BF UUID and path are used, and
        // otherwise the LSI pair. The UUID and path always switch together.
        super("tee", new IdemiaMcTACommands(), bBF ? CONFIG_BF_UUID : CONFIG_LSI_UUID, bBF ? CONFIG_BF_PATH
                : CONFIG_LSI_PATH, CONFIG_QC_ROOT, CONFIG_QC_PROCESS, CONFIG_QC_PATH);
    }
}
