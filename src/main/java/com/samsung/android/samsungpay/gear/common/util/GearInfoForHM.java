/*
 * Holds device fields as public strings, marked @Keep so code shrinking leaves the class and its
 * members in place. The constructor sets every field to an empty string.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class GearInfoForHM {
    public String gearPlatformVersion;
    public String countryCode;
    public String serialNumber;
    public String modelName;
    public String vender;
    public String model;
    public String csc;
    public String softwareVersion;

    public GearInfoForHM() {
        gearPlatformVersion = "";
        countryCode = "";
        serialNumber = "";
        modelName = "";
        vender = "";
        model = "";
        csc = "";
        softwareVersion = "";
    }

    /**
     * softwareVersion is not checked, so it may be empty while this still returns true. A null in
     * any checked field counts as empty.
     */
    public boolean hasAllGearInfo() {
        return !TextUtils.isEmpty(gearPlatformVersion) &&
                !TextUtils.isEmpty(countryCode) &&
                !TextUtils.isEmpty(serialNumber) &&
                !TextUtils.isEmpty(modelName) &&
                !TextUtils.isEmpty(vender) &&
                !TextUtils.isEmpty(model) &&
                !TextUtils.isEmpty(csc);
    }

    @Override
    public String toString() {
        // Joins all eight fields, including softwareVersion, with " / " in declaration order.
        return gearPlatformVersion + " / " + countryCode + " / " + serialNumber + " / " + modelName
                + " / " + vender + " / " + model + " / " + csc + " / " + softwareVersion;
    }
}
