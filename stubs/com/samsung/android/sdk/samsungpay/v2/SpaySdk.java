/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.SpaySdk of the Samsung Pay partner SDK (no
 * package registry serves it): the version of the partner SDK the wallet implements, and the API
 * levels partner apps declare.
 */
package com.samsung.android.sdk.samsungpay.v2;

public class SpaySdk {

    /**
     * The API levels (major.minor) a partner app may declare.
     */
    public enum SdkApiLevel {
        LEVEL_2_11("2.11"),
        LEVEL_2_16("2.16");

        private final String level;

        SdkApiLevel(String level) {
            this.level = level;
        }

        public String getLevel() {
            return level;
        }
    }

    /**
     * The wallet implements the newest API level, patch 0 ("major.minor.patch").
     */
    public static String getVersionName() {
        SdkApiLevel[] levels = SdkApiLevel.values();
        return levels[levels.length - 1].getLevel() + ".0";
    }

    /**
     * The version as one number: major << 12 | minor << 8 | patch.
     */
    public static int getVersionCode() {
        String[] value = getVersionName().split("\\.");
        return Integer.parseInt(value[0]) << 12 | Integer.parseInt(value[1]) << 8 | Integer.parseInt(value[2]);
    }
}
