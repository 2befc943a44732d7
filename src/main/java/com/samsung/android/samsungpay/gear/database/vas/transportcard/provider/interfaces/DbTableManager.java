/*
 * Callbacks for creating the table schema in a new database and migrating it between version
 * numbers.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.interfaces;

import android.database.sqlite.SQLiteDatabase;

public interface DbTableManager {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
