/*
 * Groups ValidateAddressItem entries under the ask list as one request object.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class ValidateAddressReq(var ask: List<ValidateAddressItem>)
