/*
 * Supplies the concrete TransitCardDatabase that Room instantiates: it manages transit_card_table,
 * keyed by templateId, and hands out its DAO. On open, the RoomOpenHelper from createOpenHelper
 * creates the table for a new file or runs MIGRATION_1_2 for a version 1 file. onValidateSchema
 * then checks all 19 columns and the index against the file, before onOpen connects the
 * invalidation tracker and user callbacks. clearAllTables empties and compacts the file, and
 * transitCardDao lazily creates a single DAO shared by all callers.
 */
package com.samsung.android.samsungpay.gear.china.repository.transitcard.local.roomdb;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.migration.Migration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;
import unnamed.TransitCardDao;
import unnamed.TransitCardDaoImpl;

/**
 * Room creates instances through the builder in TransitCardDatabase.buildDatabase rather than
 * through direct construction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TransitCardDatabase_Impl extends TransitCardDatabase {
    // Holds the single DAO. It is volatile so that the unlocked read in transitCardDao sees a
    // fully published object.
    public volatile TransitCardDao transitCardDaoInstance;

    // Room calls this while initialising the database. Whenever the file is opened, the delegate
    // decides between creating, migrating or only validating.
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version 2 here must be the version that MIGRATION_1_2 reaches, or existing version 1
        // files have no migration path.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Text columns are nullable, while card_status, balance, refund_duration and
                // is_support_transfer are NOT NULL. Any change here must be mirrored in
                // onValidateSchema, or newly created files fail their own check.
                db.execSQL("CREATE TABLE IF NOT EXISTS `transit_card_table` (`templateId` TEXT NOT NULL, `aid` TEXT, `instanceId` TEXT, `tsmId` TEXT, `cardId` TEXT, `city_code` TEXT, `card_name` TEXT, `card_number` TEXT, `image_url` TEXT, `card_status` INTEGER NOT NULL, `balance` INTEGER NOT NULL, `app_range` TEXT, `hot_line` TEXT, `refund_duration` INTEGER NOT NULL, `service_provider` TEXT, `support_payment_channel` TEXT, `term_condition` TEXT, `is_support_transfer` INTEGER NOT NULL, `trade_record` TEXT, PRIMARY KEY(`templateId`))");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_transit_card_table_templateId` ON `transit_card_table` (`templateId`)");
                // Row 42 of room_master_table stores the identity hash that RoomOpenHelper
                // compares on each open. A table change without a version bump then makes opening
                // fail instead of silently reading a different layout.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8ae37ab4a2b631333e951c63abd035d9')");
            }

            // Runs on a destructive migration. The table is dropped first and every callback is
            // then told, before createAllTables rebuilds the table.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `transit_card_table`");
                if (TransitCardDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, _size = TransitCardDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
                        TransitCardDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            // Forwards the creation of a new file to the builder's callbacks, here the logging
            // callback in TransitCardDatabase.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (TransitCardDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, _size = TransitCardDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
                        TransitCardDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Storing the database and initialising the invalidation tracker come before user
                // callbacks. A callback that queries in onOpen therefore already has a working
                // tracker.
                TransitCardDatabase_Impl.this.mDatabase = db;
                internalInitInvalidationTracker(db);
                if (TransitCardDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, _size = TransitCardDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
                        TransitCardDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // There are no FTS tables, so this only removes any leftover FTS sync triggers
                // once a migration finishes.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Describes the expected table column by column and compares it with TableInfo.read
            // from the file. Each Column takes the name, the type, a not-null flag, the primary
            // key position and the default value. templateId is position 1 and the other 18
            // columns are 0, so a file with a different key, a changed nullability or a missing
            // column returns false. That result carries both descriptions, which RoomOpenHelper
            // reports as an error.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsTransitCardTable = new HashMap<String, TableInfo.Column>(19);
                _columnsTransitCardTable.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("aid", new TableInfo.Column("aid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("instanceId", new TableInfo.Column("instanceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("tsmId", new TableInfo.Column("tsmId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("cardId", new TableInfo.Column("cardId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("city_code", new TableInfo.Column("city_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("card_name", new TableInfo.Column("card_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("card_number", new TableInfo.Column("card_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("card_status", new TableInfo.Column("card_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("balance", new TableInfo.Column("balance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("app_range", new TableInfo.Column("app_range", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("hot_line", new TableInfo.Column("hot_line", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("refund_duration", new TableInfo.Column("refund_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("service_provider", new TableInfo.Column("service_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("support_payment_channel", new TableInfo.Column("support_payment_channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("term_condition", new TableInfo.Column("term_condition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("is_support_transfer", new TableInfo.Column("is_support_transfer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransitCardTable.put("trade_record", new TableInfo.Column("trade_record", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTransitCardTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTransitCardTable = new HashSet<TableInfo.Index>(1);
                // The unique index on templateId is part of the comparison, so the file must
                // contain it under exactly this name.
                _indicesTransitCardTable.add(new TableInfo.Index("index_transit_card_table_templateId", true, Arrays.asList("templateId"), Arrays.asList("ASC")));
                final TableInfo _infoTransitCardTable = new TableInfo("transit_card_table", _columnsTransitCardTable, _foreignKeysTransitCardTable, _indicesTransitCardTable);
                final TableInfo _existingTransitCardTable = TableInfo.read(db, "transit_card_table");
                if (!_infoTransitCardTable.equals(_existingTransitCardTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "transit_card_table(com.samsung.android.samsungpay.gear.china.repository.transitcard.local.roomdb.entity.TransitCardTemplateEntity).\n"
                            + " Expected:\n" + _infoTransitCardTable + "\n"
                            + " Found:\n" + _existingTransitCardTable);
                }
                // Reached only when every column, foreign key and index matches, so opening can
                // continue to onOpen.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8ae37ab4a2b631333e951c63abd035d9", "bd7d2dcaa1196cfcbc4c3421883a7397");
        // The builder supplies the name "transit_card.db" and the RoomOpenHelper becomes the
        // callback. As a result, create, upgrade and open on the real helper all pass through the
        // delegate above.
        final SupportSQLiteOpenHelper.Configuration openHelperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(openHelperConfig);
    }

    // The main-thread assertion does not throw here, because TransitCardDatabase enables
    // main-thread queries. Rows are deleted in a transaction, and the finally block ends that
    // transaction even if the delete failed, then checkpoints the WAL and vacuums.
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `transit_card_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Only the checkpoint's effect matters, so the returned cursor is closed immediately.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Only transit_card_table is observed for change notifications. Without FTS shadow tables or
    // views, both maps stay empty.
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "transit_card_table");
    }

    // There are no auto migrations, so upgrades rely only on the MIGRATION_1_2 added in
    // TransitCardDatabase.buildDatabase.
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    // Returns a new empty set on each call, since no auto migration needs a spec.
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    // Registers TransitCardDao against the class list returned by
    // TransitCardDaoImpl.getRequiredConverters.
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(TransitCardDao.class, TransitCardDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // The unlocked check returns quickly once the DAO exists. The locked second check prevents two
    // racing threads from each creating a DAO, so all callers share one object.
    @Override
    public TransitCardDao transitCardDao() {
        if (transitCardDaoInstance != null) {
            return transitCardDaoInstance;
        } else {
            synchronized(this) {
                if(transitCardDaoInstance == null) {
                    transitCardDaoInstance = new TransitCardDaoImpl(this);
                }
                return transitCardDaoInstance;
            }
        }
    }
}
