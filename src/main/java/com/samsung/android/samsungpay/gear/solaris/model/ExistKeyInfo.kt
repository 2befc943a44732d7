/*
 * Pairs a nullable purpose with a nullable signature string for a key.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class ExistKeyInfo(
    var purpose: String?,
    var signature: String?,
)
