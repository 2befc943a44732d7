/*
 * Holds one terms event, where every field except the non-null eventAt may be null.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class TnCEvent(var documentId: String?, var eventType: String?, var eventAt: Long, var productName: String?)
