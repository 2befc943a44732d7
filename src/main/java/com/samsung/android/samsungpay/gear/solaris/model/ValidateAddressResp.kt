/*
 * Groups ValidateAddressRespItem entries under result as one response object.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class ValidateAddressResp(var result: List<ValidateAddressRespItem>)
