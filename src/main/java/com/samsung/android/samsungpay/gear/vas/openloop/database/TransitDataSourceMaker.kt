package com.samsung.android.samsungpay.gear.vas.openloop.database

import android.app.Application

/**
 * Opens the data source of the transit history: the history table of the open-loop transit
 * database.
 */
class TransitDataSourceMaker {
    fun makeTransitHistoryDao(application: Application): TransitHistoryDao =
        TransitCardDatabase.getInstance(application, DB_NAME).transitHistoryDao

    companion object {
        const val DB_NAME = "transit_history.db"
    }
}
