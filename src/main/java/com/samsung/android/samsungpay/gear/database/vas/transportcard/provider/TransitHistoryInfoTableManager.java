/*
 * Creates the transit_history table for TransitCardDbOpenHelper, with an autoincrement integer _id
 * key plus text columns enrollmentId, type, description, date and time. These are the keys
 * TransitHistoryAdder writes and TransitHistoryAllGetter reads.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.interfaces.DbTableManager;

import java.util.Objects;

final class TransitHistoryInfoTableManager implements DbTableManager {

    public TransitHistoryInfoTableManager() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Objects.requireNonNull(db, "It is not expected that db is null");
        String sqlTransitHistoryTable = "CREATE TABLE " + "transit_history" + " ( "
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "enrollmentId" + " TEXT, "
                + "type" + " TEXT, "
                + "description" + " TEXT, "
                + "date" + " TEXT, "
                + "time" + " TEXT);";

        // A SQLiteException is printed and swallowed here, so the open helper's own catch around
        // onCreate never sees it.
        try {
            db.execSQL(sqlTransitHistoryTable);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Objects.requireNonNull(db, "It is not expected that db is null");
        // do nothing for old version 1.
    }
}
