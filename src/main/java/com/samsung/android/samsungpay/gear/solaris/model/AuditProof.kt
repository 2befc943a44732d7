/*
 * Holds two optional dates, a follow-up date and a last-confirmed date.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class AuditProof(
        var followupDate: String?,
        var lastConfirmedDate: String?
)
