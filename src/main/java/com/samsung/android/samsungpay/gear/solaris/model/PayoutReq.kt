/*
 * Pairs a required reference string with an Amount for a payout request.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class PayoutReq(
    var reference: String,
    var amount: Amount,
)
