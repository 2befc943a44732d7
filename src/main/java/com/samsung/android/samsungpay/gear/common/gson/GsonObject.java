package com.samsung.android.samsungpay.gear.common.gson;

/**
 * Marks a class that Gson maps from a server response, field by field as its SerializedName
 * annotations name them.
 */
public interface GsonObject {
}
