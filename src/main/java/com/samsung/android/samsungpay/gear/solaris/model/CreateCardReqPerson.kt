/*
 * Person name fields for card creation; both may be null.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class CreateCardReqPerson(
        var firstName: String?,
        var lastName: String?
)
