/*
 * Carries a read-only List of ReadMessage entries as its only field.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class ReadMessageReq(
    var messages: List<ReadMessage>,
)
