/*
 * Wraps one non-null PayoutResp as the only field of this response.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class CreatePayoutResp(
    var payout: PayoutResp,
)
