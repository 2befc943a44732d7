/*
 * Builds a relative zip path from chipset flags and a model name that ChipsetInfo supplies once,
 * when the class loads.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc;

import java.io.File;

public class TaNameHelperUtil {
    public static final boolean bQC = ChipsetInfo.isQC();
    public static final boolean bBF = ChipsetInfo.isBF();
    public static final String SPAY_CHIPSET_TYPE_QC = ("qc" + File.separator + ChipsetInfo.getModelName());
    public static final String SPAY_CHIPSET_TYPE_TB = ("tb" + File.separator + ChipsetInfo.getModelName());
    public static final String SPAY_CHIPSET_TYPE_BF = ("bf" + File.separator + ChipsetInfo.getModelName());

    public static String getTAZipFileName() {
        StringBuffer sb = new StringBuffer("ta");
        // QC takes precedence over BF, and any other chipset falls back to tb; with a / separator
        // on a QC device with model M, this gives ta/qc/M.zip.
        sb.append(File.separator).append((bQC) ? SPAY_CHIPSET_TYPE_QC : (bBF) ? SPAY_CHIPSET_TYPE_BF : SPAY_CHIPSET_TYPE_TB);

        return sb.append(".zip").toString();
    }
}
