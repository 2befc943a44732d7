/*
 * Supplies the concrete AccessCardDatabase that Room instantiates: it creates, validates and
 * clears access_card_table and hands out the DAO. When the file is opened, the RoomOpenHelper
 * built in createOpenHelper runs createAllTables for a new file or the registered migrations for
 * an older one. onValidateSchema then compares the real table with the expected one. After that,
 * onOpen wires the database into the invalidation tracker before user callbacks run. Change
 * notifications for access_card_table flow through the tracker from createInvalidationTracker, and
 * accessCardDao lazily builds one DAO bound to this database.
 */
package com.samsung.android.samsungpay.gear.china.repository.accesscard.local.roomdb;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import unnamed.AccessCardDao;
import unnamed.AccessCardDaoImpl;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.migration.Migration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

public final class AccessCardDatabase_Impl extends AccessCardDatabase {
    /**
     * Holds the single DAO. It is volatile so that the unlocked read in accessCardDao sees a fully
     * published object.
     */
    public volatile AccessCardDao accessCardDaoInstance;

    /**
     * Room calls this while initialising the database. The delegate below decides, each time the
     * file is opened, whether the file is new, needs migration or only needs validation.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version 2 here must be the version that MIGRATION_1_2 reaches, or Room finds no
        // migration path for existing version 1 files.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // New files get the full version 2 table at once. register_dt and update_dt carry
                // DEFAULT 0 to match what MIGRATION_1_2 adds, so new and migrated files pass the
                // same schema check.
                db.execSQL("CREATE TABLE IF NOT EXISTS `access_card_table` (`uid` TEXT NOT NULL, `aid` TEXT NOT NULL, `sak` TEXT, `atqa` TEXT, `image_type` INTEGER NOT NULL, `image_name` TEXT, `card_name` TEXT, `card_status` INTEGER NOT NULL, `is_blank` INTEGER NOT NULL, `register_dt` INTEGER NOT NULL DEFAULT 0, `update_dt` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_access_card_table_uid` ON `access_card_table` (`uid`)");
                // The row with id 42 stores the identity hash that RoomOpenHelper compares on
                // every open against the hashes passed below. If the table shape changes without a
                // version bump, the mismatch makes opening fail.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '84aa5f9d652662f2063d7b742aab614d')");
            }

            // Runs on a destructive migration. Dropping the table and then telling every callback
            // lets them react before createAllTables rebuilds the table.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `access_card_table`");
                if (AccessCardDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, _size = AccessCardDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
                        AccessCardDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            // Forwards the creation of a new file to the builder's callbacks, such as the logging
            // callback in AccessCardDatabase.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (AccessCardDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, _size = AccessCardDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
                        AccessCardDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker initialised before user
                // callbacks run. This way, a query made from a callback's onOpen finds the tracker
                // ready.
                AccessCardDatabase_Impl.this.mDatabase = db;
                internalInitInvalidationTracker(db);
                if (AccessCardDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, _size = AccessCardDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
                        AccessCardDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // No FTS tables exist here, so this only removes any leftover FTS sync triggers
                // after a migration.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Builds the expected table description and compares it with what TableInfo.read finds
            // in the file. Each Column takes the name, the type, a not-null flag, the primary key
            // position (1 only for uid) and the default value. A migrated file whose register_dt
            // lacked default "0" would therefore return false here, with both descriptions in the
            // message for RoomOpenHelper to report.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsAccessCardTable = new HashMap<String, TableInfo.Column>(11);
                _columnsAccessCardTable.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccessCardTable.put("aid", new TableInfo.Column("aid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccessCardTable.put("sak", new TableInfo.Column("sak", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccessCardTable.put("atqa", new TableInfo.Column("atqa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccessCardTable.put("image_type", new TableInfo.Column("image_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccessCardTable.put("image_name", new TableInfo.Column("image_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccessCardTable.put("card_name", new TableInfo.Column("card_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccessCardTable.put("card_status", new TableInfo.Column("card_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccessCardTable.put("is_blank", new TableInfo.Column("is_blank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccessCardTable.put("register_dt", new TableInfo.Column("register_dt", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsAccessCardTable.put("update_dt", new TableInfo.Column("update_dt", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAccessCardTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAccessCardTable = new HashSet<TableInfo.Index>(1);
                // The unique index on uid is part of the comparison, so the file must contain it
                // under exactly this name.
                _indicesAccessCardTable.add(new TableInfo.Index("index_access_card_table_uid", true, Arrays.asList("uid"), Arrays.asList("ASC")));
                final TableInfo _infoAccessCardTable = new TableInfo("access_card_table", _columnsAccessCardTable, _foreignKeysAccessCardTable, _indicesAccessCardTable);
                final TableInfo _existingAccessCardTable = TableInfo.read(db, "access_card_table");
                if (!_infoAccessCardTable.equals(_existingAccessCardTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "access_card_table(com.samsung.android.samsungpay.gear.china.repository.accesscard.local.roomdb.entity.AccessCardEntity).\n"
                            + " Expected:\n" + _infoAccessCardTable + "\n"
                            + " Found:\n" + _existingAccessCardTable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "84aa5f9d652662f2063d7b742aab614d", "bdcdab23bd9a5727a4c15e44b069d9ed");
        // The file name comes from the builder ("access_card.db") and the RoomOpenHelper becomes
        // the callback. As a result, the helper made by the factory routes create, upgrade and
        // open through the delegate above.
        final SupportSQLiteOpenHelper.Configuration openHelperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(openHelperConfig);
    }

    /**
     * Room's assertion makes this throw on the main thread, since AccessCardDatabase does not
     * allow main-thread queries. Rows are deleted inside a transaction, and the finally block then
     * ends it, forces a WAL checkpoint and vacuums to shrink the file.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `access_card_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is skipped while an outer transaction is still open, because SQLite cannot
            // vacuum inside a transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * access_card_table is the only observed table. There are no FTS shadow tables or views, so
     * both maps stay empty.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "access_card_table");
    }

    /**
     * No auto migrations exist, so the only upgrade path is the MIGRATION_1_2 added in
     * AccessCardDatabase.buildDatabase.
     */
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Registers AccessCardDao against the class list returned by
     * AccessCardDaoImpl.getEmptyClassList.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AccessCardDao.class, AccessCardDaoImpl.getEmptyClassList());
        return _typeConvertersMap;
    }

    /**
     * The first check avoids locking once the DAO exists. The second check, under the lock on this
     * database, stops two threads from creating two DAOs, so every call returns the same object.
     */
    @Override
    public AccessCardDao accessCardDao() {
        if (accessCardDaoInstance != null) {
            return accessCardDaoInstance;
        } else {
            synchronized(this) {
                if(accessCardDaoInstance == null) {
                    accessCardDaoInstance = new AccessCardDaoImpl(this);
                }
                return accessCardDaoInstance;
            }
        }
    }
}
