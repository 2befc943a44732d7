/*
 * Holds an optional name and Key plus a required otpIdentifyHash string.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class DeviceBindReq(
    var name: String?,
    var key: Key?,
    val otpIdentifyHash:String,
)
