/*
 * Wraps a single Person.Address as one entry in a ValidateAddressReq ask list.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class ValidateAddressItem(var address: Person.Address)
