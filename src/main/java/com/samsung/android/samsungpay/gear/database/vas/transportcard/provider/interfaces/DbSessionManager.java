/*
 * Supplies an SQLite database, reports whether it is open, and accepts the open helper behind it.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.interfaces;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public interface DbSessionManager {
    SQLiteDatabase getDatabase();

    boolean isOpen();

    void setOpenHelper(SQLiteOpenHelper openHelper);
}
