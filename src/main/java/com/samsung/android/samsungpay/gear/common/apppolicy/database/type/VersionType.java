package com.samsung.android.samsungpay.gear.common.apppolicy.database.type;

/**
 * A version row either lists a supported version or a blocked one.
 */
public enum VersionType {
    VERSION_TYPE_SUPPORT,
    VERSION_TYPE_BLOCK,
}
