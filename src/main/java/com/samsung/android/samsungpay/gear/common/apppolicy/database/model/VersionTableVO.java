package com.samsung.android.samsungpay.gear.common.apppolicy.database.model;

/**
 * One row of the version tables: the version range (minVersion to maxVersion) allowed for a
 * service type, and the key it was given under.
 */
public class VersionTableVO {
    public String serviceType;
    public String key;
    public String minVersion;
    public String maxVersion;

    public VersionTableVO() {
    }
}
