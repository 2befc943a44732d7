/*
 * Pairs a seizure id with a nullable readAt Long; @Keep stops shrinkers from removing or renaming
 * it.
 */
package com.samsung.android.samsungpay.gear.solaris.model

import androidx.annotation.Keep

@Keep
data class ReadSeizure(var id: String,var readAt: Long?)
