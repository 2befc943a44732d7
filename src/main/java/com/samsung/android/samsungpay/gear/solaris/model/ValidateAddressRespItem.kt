/*
 * Pairs a non-null decision string with a non-null Person.Address.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class ValidateAddressRespItem(var decision: String,var address: Person.Address)
