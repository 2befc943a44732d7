package com.samsung.android.samsungpay.gear.preference;

/**
 * What the app remembers of the connected watch. Fields hold "" when unknown.
 */
public class SavedGearInfo {
    public String serialNumber = "";
    public String model = "";
    public String modelName = "";
    public String vender = "";
    public String csc = "";
    public String countryCode = "";
    public String gearPlatformVersion = "";
    public String softwareVersion = "";

    public SavedGearInfo() {
    }
}
