/*
 * Key record whose type defaults to "ecdsa-p256" unless a caller passes another.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class Key(
    var type: String = "ecdsa-p256",
    var value: String?,
    var purpose: String?,
)
