/*
 * Holds a mutable ArrayList of Identification objects as its only field.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class IdentificationListResp(
    var identifications: ArrayList<Identification>,
)
