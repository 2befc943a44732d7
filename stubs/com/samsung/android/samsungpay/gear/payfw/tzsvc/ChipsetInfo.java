/*
 * Stand-in for the watch's chipset information of the payment framework (a device property; no
 * registry serves it): which TEE family the device has (QC, BF, else LSI/TB) and its model name,
 * read from the platform's build properties.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc;

import android.os.Build;

import java.util.Locale;

public class ChipsetInfo {

    public static String getModelName() {
        String model = Build.MODEL;
        return model == null ? "" : model.replace(' ', '_');
    }

    public static boolean isQC() {
        return hardware().startsWith("qcom") || hardware().startsWith("qualcomm");
    }

    public static boolean isBF() {
        return hardware().startsWith("bf");
    }

    private static String hardware() {
        String hw = Build.HARDWARE;
        return hw == null ? "" : hw.toLowerCase(Locale.ROOT);
    }
}
