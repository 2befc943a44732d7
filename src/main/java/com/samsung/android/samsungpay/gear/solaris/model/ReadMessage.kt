/*
 * Identifies one message by its non-null id string and nothing else.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class ReadMessage(
    var id: String,
)
