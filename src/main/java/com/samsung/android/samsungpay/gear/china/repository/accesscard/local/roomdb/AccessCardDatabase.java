/*
 * Defines the Room database for access cards, stored in the file access_card.db and handed out as
 * one shared instance with an abstract DAO accessor. getInstance builds the database once through
 * buildDatabase, which registers a logging callback and the 1-to-2 migration before calling Room's
 * builder. Room opens the file lazily on first use. At that point a version 1 file is upgraded by
 * MIGRATION_1_2 and the callbacks log creation or the opened version.
 */
package com.samsung.android.samsungpay.gear.china.repository.accesscard.local.roomdb;

import android.content.Context;

import androidx.annotation.NonNull;

import unnamed.AccessCardDao;
import unnamed.Logger2;
import androidx.room.migration.Migration;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import unnamed.CompositeDisposable;

public abstract class AccessCardDatabase extends RoomDatabase {
    public static final String TAG = AccessCardDatabase.class.getSimpleName();

    public static AccessCardDatabase instance;
    public static final CompositeDisposable sharedLock = new CompositeDisposable();

    public AccessCardDatabase() {
    }

    /**
     * Every call creates a separate database object over the same file, so callers share one
     * object only by going through getInstance.
     */
    public static AccessCardDatabase buildDatabase(Context context) {
        // Without MIGRATION_1_2 registered, opening a version 1 file would fail, because Room
        // would find no path to version 2. The callback only logs and does not touch the schema.
        return Room.databaseBuilder(context, AccessCardDatabase.class, "access_card.db")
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
     * The outer null check skips the lock once the database exists, and the inner check stops a
     * second build when two threads race on the first call. Any context passed after the first
     * build is ignored.
     */
    public static AccessCardDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AccessCardDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Implemented in AccessCardDatabase_Impl, which creates one DAO per database object and
     * returns that same DAO on every later call.
     */
    public abstract AccessCardDao accessCardDao();

    /**
     * 把这些Migration设置给Room.databaseBuilder，这样来自旧版本表的数据会迁移到新版本的表中
     */

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            //老版本升级到2，增加sak、atqa、register_dt和update_dt字段
            database.execSQL("ALTER TABLE access_card_table ADD COLUMN sak TEXT");
            database.execSQL("ALTER TABLE access_card_table ADD COLUMN atqa TEXT");
            // SQLite needs a non-null default when adding a NOT NULL column, so existing rows get
            // register_dt and update_dt of 0. The schema check in AccessCardDatabase_Impl expects
            // exactly this default "0", so changing it would make migrated files fail validation.
            database.execSQL("ALTER TABLE access_card_table ADD COLUMN register_dt INTEGER NOT NULL default 0");
            database.execSQL("ALTER TABLE access_card_table ADD COLUMN update_dt INTEGER NOT NULL default 0");
        }
    };
}
