/*
 * Holds a payout's id, reference, status and description strings and its Amount.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class PayoutResp(
    var id: String,
    var reference: String,
    var status: String,
    var amount: Amount,
    var description: String,
)
