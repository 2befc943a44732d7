/*
 * Builds a transit history record from a raw station string and time, sorting it into a transport
 * type and display name, and stores it through TransitCardRepository. Station names after the
 * prefix held in tflBuildingName are expanded to long names using a map built lazily from two
 * parallel string resource arrays. Inserts and deletions are launched on defaultDispatcher and not
 * awaited, so makeTransportHistory returns its record before the write has run. getInstance hands
 * out one shared helper.
 */
package com.samsung.android.samsungpay.gear.vas.openloop.database

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.EmptyCoroutineScope
import unnamed.Logger2
import java.util.Locale

class TransitDatabaseHelper(
    private val context: Context,
    private val transitCardRepository: TransitCardRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Keys are entries of station_name_mid and values are the entries at the same index in
     * station_name_long; the map stays empty until the first non-empty lookup fills it.
     */
    private var stationNameMap: HashMap<String, String> = hashMapOf()

    private fun getLongStationName(stationName: String): String {
        if (TextUtils.isEmpty(stationName)) {
            return stationName
        }
        // The map is loaded on demand, so resources are read only when a name actually needs
        // expanding.
        if (stationNameMap.isEmpty()) {
            setStationList()
            Logger2.logVerbose(TAG, "Set Station List.")
        }
        // The lookup key is lowercased with the default locale. A missing or empty long name falls
        // through, so the input name is returned unchanged.
        stationNameMap[stationName.lowercase(Locale.getDefault())]?.run {
            if (!this.isNullOrEmpty()) {
                Logger2.logVerbose(TAG, "Success to search long station name.")
                return this
            }
        }
        return stationName
    }

    private fun setStationList() {
        val stationMidNames = context.resources.getStringArray(R.array.station_name_mid)
        val stationLongNames = context.resources.getStringArray(R.array.station_name_long)
        // Names are paired by index, so both arrays must have the same length; otherwise nothing
        // is loaded and every lookup returns its input.
        if (stationMidNames.size == stationLongNames.size) {
            for (i in stationMidNames.indices) {
                stationNameMap[stationMidNames[i]] = stationLongNames[i]
            }
        } else {
            Logger2.logAsVerbose(TAG, "midStationList.size() != midStationList.size() check StationList")
        }
    }

    fun makeTransportHistory(enrollmentId: String?, station: String?, time: String?): TransitHistoryInfo {
        Logger2.logAsVerbose(TAG, "makeTransportHistory")

        val information = TransitHistoryInfo()
        information.historyForEnrollmentId = enrollmentId
        val tflBuildingName = "TfL "
        // Null or empty input gives type "NONE" with an empty station; strings without the prefix
        // also give "NONE" but keep their text.
        if (station.isNullOrEmpty()) {
            information.transportType = "NONE"
            information.station = ""
        } else if (station.lowercase(Locale.getDefault()).startsWith(tflBuildingName.lowercase(
                Locale.getDefault()))) {
            // The prefix is cut by length, which keeps the original casing: "TfL Bank" gives
            // "Bank".
            val stationName = station.substring(tflBuildingName.length)
            // "TfL Bus Route 12" becomes "BUS" and "TfL Inspection" becomes "NONBUS", both stored
            // as given. Any other prefixed name becomes "NONBUS", with its remainder replaced by
            // the long name.
            if (stationName.lowercase(Locale.getDefault())
                    .startsWith("Bus Route".lowercase(Locale.getDefault()))) {
                information.transportType = "BUS"
                information.station = station
            } else if (stationName.lowercase(Locale.getDefault())
                    .startsWith("Inspection".lowercase(Locale.getDefault()))) {
                information.transportType = "NONBUS"
                information.station = station
            } else {
                information.transportType = "NONBUS"
                information.station = tflBuildingName + getLongStationName(stationName)
            }
        } else {
            information.transportType = "NONE"
            information.station = station
        }
        // The time argument is stored as the transaction id.
        information.transactionId = time

        Logger2.logAsVerbose(TAG, "info.mDescription : " + information.station)
        Logger2.logAsVerbose(TAG, "info.mTime : " + information.transactionId)

        // The insert runs in a separate coroutine, so the record may not yet be in the database
        // when this method returns.
        addTransitHistoryToDB(information)
        return information
    }

    /**
     * Returns the launched Job, which callers can join to wait for the write.
     */
    private fun addTransitHistoryToDB(info: TransitHistoryInfo) = EmptyCoroutineScope.launch(defaultDispatcher) {
        Logger2.logAsVerbose(TAG, "addTransitHistoryToDB")
        transitCardRepository.addTransitHistory(info)
    }

    fun deleteTransitAllHistoryFromDB() = EmptyCoroutineScope.launch(defaultDispatcher) {
        transitCardRepository.deleteAllHistories()
    }

    fun deleteTransitHistoryFromDB(enrollmentID: String) = EmptyCoroutineScope.launch(defaultDispatcher) {
        transitCardRepository.deleteTransitHistoriesForSpecificCard(enrollmentID)
    }

    companion object {
        val TAG: String = TransitDatabaseHelper::class.java.simpleName

        // For Singleton instantiation
        @Volatile
        private var instance: TransitDatabaseHelper? = null

        /**
         * Synchronized on the companion, so only one helper is ever created. Later calls return
         * that instance and ignore their arguments. The application context is kept, not the
         * Application itself.
         */
        @JvmStatic
        fun getInstance(application: Application, transitCardRepository: TransitCardRepository) = synchronized(this) {
            instance ?: TransitDatabaseHelper(application.applicationContext, transitCardRepository).also { instance = it }
        }
    }
}
