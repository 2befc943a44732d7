/*
 * Defines how transit history records are stored. Per-card and all-card lookups return observable
 * LiveData lists, while inserting, deleting, trimming and counting are suspend calls made from
 * coroutines. The count queries declare that they may throw.
 */
package com.samsung.android.samsungpay.gear.vas.openloop.database

import androidx.lifecycle.LiveData
import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo

interface TransitHistoryDao {
    fun getHistoriesForSpecificCard(enrollmentId: String): LiveData<List<TransitHistoryInfo>>

    fun getAllHistories(): LiveData<List<TransitHistoryInfo>>

    suspend fun insertHistory(transitHistory: TransitHistoryInfo)

    suspend fun deleteHistoriesForSpecificCard(enrollmentId: String)

    suspend fun deleteAllHistories()

    suspend fun deleteHistoryOverMax(enrollmentId: String)

    @Throws(Exception::class)
    suspend fun getCountOfHistoriesForSpecificCard(enrollmentId: String): Int

    @Throws(Exception::class)
    suspend fun getCountOfAllHistories(): Int
}
