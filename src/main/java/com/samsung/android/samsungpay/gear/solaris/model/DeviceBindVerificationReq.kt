/*
 * Pairs a nullable challengeId with a nullable signature for a verification request.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class DeviceBindVerificationReq(
    var challengeId: String?,
    var signature: String?,
)
