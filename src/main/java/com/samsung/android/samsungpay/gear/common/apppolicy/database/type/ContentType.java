package com.samsung.android.samsungpay.gear.common.apppolicy.database.type;

/**
 * Whose version a policy row is about: the partner SDK or the app.
 */
public enum ContentType {
    CONTENT_TYPE_SDK,
    CONTENT_TYPE_APP,
}
