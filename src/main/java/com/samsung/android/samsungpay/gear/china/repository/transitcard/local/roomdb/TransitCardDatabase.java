/*
 * Defines the Room database for transit card templates, stored in the file transit_card.db and
 * handed out as one shared instance. getInstance builds it on the first call through
 * buildDatabase. That method allows queries on the main thread, adds a logging callback and
 * registers the 1-to-2 migration. The table layout itself is checked in TransitCardDatabase_Impl
 * when Room first opens the file.
 */
package com.samsung.android.samsungpay.gear.china.repository.transitcard.local.roomdb;

import android.content.Context;

import androidx.annotation.NonNull;

import unnamed.Logger2;
import androidx.room.migration.Migration;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import unnamed.TransitCardDao;

public abstract class TransitCardDatabase extends RoomDatabase {
    public static final String TAG = TransitCardDatabase.class.getSimpleName();

    public static TransitCardDatabase instance;

    public static TransitCardDatabase buildDatabase(Context context) {
        // Each call yields a new database object. allowMainThreadQueries lets DAO calls and
        // clearAllTables run on the UI thread without Room's main-thread assertion throwing.
        return Room.databaseBuilder(context, TransitCardDatabase.class, "transit_card.db")
                .allowMainThreadQueries()
                .addCallback(new Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        Logger2.logVerbose(TAG, "onCreate");
                    }

                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        super.onOpen(db);
                        Logger2.logVerbose(TAG, "DB Version:" + db.getVersion());
                    }
                })
                .addMigrations(MIGRATION_1_2)
                .build();
    }


    /**
     * Takes the class lock on every call, so concurrent first calls build only one instance. Any
     * context passed on later calls is ignored.
     */
    public static TransitCardDatabase getInstance(Context context) {
        synchronized (TransitCardDatabase.class) {
            if (instance == null) {
                instance = buildDatabase(context);
            }
        }
        return instance;
    }

    public abstract TransitCardDao transitCardDao();

    /**
     * 把这些Migration设置给Room.databaseBuilder，这样来自旧版本表的数据会迁移到新版本的表中
     */

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Existing rows receive a refund_duration of 5, because SQLite needs a non-null default
        // when adding a NOT NULL column. A version 1 file opened without this migration registered
        // would fail to open.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            //老版本升级到2，增加refund_duration
            database.execSQL("ALTER TABLE transit_card_table ADD COLUMN refund_duration INTEGER NOT NULL default 5");
        }
    };
}
