/*
 * Holds a single nullable signature string; the explicit constructor keyword adds no behaviour.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class VerifyChallengeReq constructor(var signature: String?)
