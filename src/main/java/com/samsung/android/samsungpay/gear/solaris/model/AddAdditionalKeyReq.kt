/*
 * Request body pairing an optional new key with existing-key details.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class AddAdditionalKeyReq(
        var key: Key?,
        var existing: ExistKeyInfo
)
