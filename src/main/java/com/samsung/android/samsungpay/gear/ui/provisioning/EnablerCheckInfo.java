/*
 * Holds the outcome of an enabler check: a result code and message, a support code and two version
 * strings. Three of them are exposed through getters, and all five are exposed through toString
 * for logging.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import com.samsung.android.samsungpay.gear.common.serverinterface.data.StubCheckInfo;

public class EnablerCheckInfo {
    public String gearPlatformVersion;
    public String gearSwVersion;
    public String resultCode;
    public String resultMessage;
    public String supportCode;

    public EnablerCheckInfo(String supportCode, String resultMessage, String resultCode, String gearPlatformVersion, String gearSwVersion) {
        this.supportCode = supportCode;
        this.resultMessage = resultMessage;
        this.resultCode = resultCode;
        this.gearPlatformVersion = gearPlatformVersion;
        this.gearSwVersion = gearSwVersion;
    }

    public String getGearPlatformVersion() {
        return this.gearPlatformVersion;
    }

    public String getGearSwVersion() {
        return this.gearSwVersion;
    }

    public String getSupportCode() {
        return this.supportCode;
    }

    @Override
    public String toString() {
        return " resultCode:" + this.resultCode + " resultMessage:" + this.resultMessage + " supportCode:" + this.supportCode + " gearPlatformVersion:" + this.gearPlatformVersion + " GearSWVersion:" + this.gearSwVersion;
    }

    /**
     * Builds from a StubCheckInfo by passing its code, label, detail and status, in that order
     * after supportCode, to the five-argument constructor.
     */
    public EnablerCheckInfo(String supportCode, StubCheckInfo stubCheckInfo) {
        this(supportCode, stubCheckInfo.getCode(), stubCheckInfo.getLabel(), stubCheckInfo.getDetail(), stubCheckInfo.getStatus());
    }
}
