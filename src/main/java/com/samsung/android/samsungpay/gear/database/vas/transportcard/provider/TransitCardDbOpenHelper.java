/*
 * Creates and upgrades the TransitCardUk.db SQLite database at version 1 by passing each lifecycle
 * callback to every DbTableManager in tableManagers in turn. SQLiteOpenHelper calls onCreate when
 * the database is first made and onUpgrade when DATABASE_VERSION rises above the stored version.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.interfaces.DbTableManager;

import java.util.Objects;

import unnamed.Logger2;

public class TransitCardDbOpenHelper  extends SQLiteOpenHelper {
    public static final String TAG = TransitCardDbOpenHelper.class.getSimpleName();


    private static final String DATABASE_NAME = "TransitCardUk.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Each table needs its manager listed here, and managers are called in array order.
     */
    public final DbTableManager[] tableManagers = {
            new TransitHistoryInfoTableManager(),
    };
    public TransitCardDbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.logAsVerbose(TAG, "onCreate");
        Objects.requireNonNull(db, "It is not expected that db is null");
        for (DbTableManager tableManager : tableManagers) {
            // A SQLiteException from one manager is logged and the loop goes on, so one failing
            // table does not stop the others from being created.
            try {
                tableManager.onCreate(db);
            } catch (SQLiteException ex) {
                Logger2.logDebug(TAG, "onCreate - ERROR: " + ex);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logAsVerbose(TAG, "onUpgrade");
        Objects.requireNonNull(db, "It is not expected that db is null");
        for (DbTableManager tableManager : tableManagers) {
            try {
                tableManager.onUpgrade(db, oldVersion, newVersion);
            } catch (SQLiteException ex) {
                Logger2.logDebug(TAG, "onUpgrade - ERROR: " + ex);
            }
        }
    }
}
