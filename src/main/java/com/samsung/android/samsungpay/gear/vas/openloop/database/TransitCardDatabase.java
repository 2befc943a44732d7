/*
 * Lazily builds one shared database through DatabaseFactory, with callbacks that only log creation
 * and opening. The transit history DAO is exposed through an abstract getter that
 * TransitCardDatabase_Impl implements.
 */
package com.samsung.android.samsungpay.gear.vas.openloop.database;

import android.app.Application;

import unnamed.DatabaseFactory;
import unnamed.RoomDatabaseBase;
import unnamed.SqliteDb;
import unnamed.Logger2;

public abstract class TransitCardDatabase extends RoomDatabaseBase {
    public static final String TAG = "TransitCardDatabase";
    public static TransitCardDatabase instance;
    public static final Object lock = new Object();

    public static TransitCardDatabase getInstance(Application application, String name) {
        // All calls synchronize on lock, so only the first call builds the instance. Later calls
        // get the same instance back even if they pass a different name, since name is read only
        // while instance is null.
        synchronized (lock) {
            if (instance == null) {
                instance = DatabaseFactory.databaseBuilder(application.getApplicationContext(), TransitCardDatabase.class, name)
                        .addCallback(new RoomDatabaseBase.Callback() {
                    @Override
                    public void onCreate(SqliteDb sqliteDb) {
                        super.onCreate(sqliteDb);
                        // Logs the schema version read from the newly created database.
                        Logger2.logVerbose(TransitCardDatabase.getTag(), "Database created, version : " + sqliteDb.getVersion());
                    }

                    @Override
                    public void onOpen(SqliteDb sqliteDb) {
                        super.onOpen(sqliteDb);
                        Logger2.logVerbose(TransitCardDatabase.getTag(), "Database opened");
                    }
                }).build();
            }
            return instance;
        }
    }

    public static String getTag() {
        return TAG;
    }

    public abstract TransitHistoryDao getTransitHistoryDao();
}
