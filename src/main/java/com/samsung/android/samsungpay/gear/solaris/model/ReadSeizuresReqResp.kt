/*
 * Wraps a list of ReadSeizure entries in one object, which @Keep shields from shrinking.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class ReadSeizuresReqResp(var seizures: List<ReadSeizure>)
