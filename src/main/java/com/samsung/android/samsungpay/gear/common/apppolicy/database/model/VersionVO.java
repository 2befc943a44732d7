package com.samsung.android.samsungpay.gear.common.apppolicy.database.model;

/**
 * One version string of the version policy, e.g. "2.1.0".
 */
public class VersionVO {
    public String version;

    public VersionVO() {
    }
}
