package com.samsung.android.samsungpay.gear.vas.openloop.database

import android.app.Application
import androidx.lifecycle.LiveData
import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo
import unnamed.Logger2
import unnamed.PropertyStore2

/**
 * The transit journeys made with the open-loop (payment) cards. Writes suspend and must run in a
 * coroutine; reads are observed as LiveData.
 */
class TransitCardRepository private constructor(
    private val transitHistoryDao: TransitHistoryDao,
    // The app settings the transit screens keep next to the history (e.g. the card filter)
    val propertyStore: PropertyStore2
) {

    suspend fun addTransitHistory(transitHistoryInfo: TransitHistoryInfo) {
        transitHistoryDao.insertHistory(transitHistoryInfo)
        transitHistoryDao.deleteHistoryOverMax(transitHistoryInfo.historyForEnrollmentId)
    }

    suspend fun deleteTransitHistoriesForSpecificCard(enrollmentId: String) {
        transitHistoryDao.deleteHistoriesForSpecificCard(enrollmentId)
    }

    suspend fun deleteAllHistories() {
        transitHistoryDao.deleteAllHistories()
    }

    fun getTransitHistoriesForSpecificCard(enrollmentId: String): LiveData<List<TransitHistoryInfo>> =
        transitHistoryDao.getHistoriesForSpecificCard(enrollmentId)

    fun getTransitHistoryOfAllCards(): LiveData<List<TransitHistoryInfo>> = transitHistoryDao.getAllHistories()

    /**
     * The screen that used the repository went away; the next getInstance builds it anew.
     */
    fun calledOnCleared() {
        Logger2.logVerbose(TAG, "calledOnCleared")
        synchronized(TransitCardRepository::class.java) {
            if (instance === this) {
                instance = null
            }
        }
    }

    companion object {
        private const val TAG = "TransitCardRepository"

        @Volatile
        private var instance: TransitCardRepository? = null

        @JvmStatic
        fun getInstance(
            application: Application,
            dataSourceMaker: TransitDataSourceMaker,
            propertyStore: PropertyStore2
        ): TransitCardRepository = synchronized(TransitCardRepository::class.java) {
            instance ?: TransitCardRepository(dataSourceMaker.makeTransitHistoryDao(application), propertyStore)
                .also { instance = it }
        }
    }
}
