/*
 * Room-generated implementation of the property database: schema version 1 with the single table
 * PropertyDataTable, whose primary key is the non-null text column PROPERTY_KEY and whose only
 * other column is an optional text PROPERTY_VALUE. createOpenHelper wires a delegate that creates
 * tables on first open, validates the on-disk table before use and forwards create, open and
 * destructive-migration events to registered callbacks. The helper itself comes from the
 * configuration's sqliteOpenHelperFactory, which is how the SQLCipher factory set in
 * AbsPropertyUtilRoomDB takes effect. dao() lazily creates one DAO per instance, and
 * clearAllTables empties the table and compacts the file.
 */
package com.samsung.android.samsungpay.gear.service.utils.storage.db;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.migration.Migration;
import unnamed.PropertyDataDao;
import unnamed.PropertyDataDao_Impl;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

public final class AbsPropertyUtilRoomDB_Impl extends AbsPropertyUtilRoomDB {
    public volatile PropertyDataDao _dao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 here and the two hash strings passed after the delegate are what Room compares
        // against the stored room_master_table row on open to detect schema changes.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `PropertyDataTable` (`PROPERTY_KEY` TEXT NOT NULL, `PROPERTY_VALUE` TEXT, PRIMARY KEY(`PROPERTY_KEY`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, overwriting
                // any earlier one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ef95b6aaa4a888d709cf7271edf204a5')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Reached on destructive migration; callbacks are notified only after the table is
                // gone.
                db.execSQL("DROP TABLE IF EXISTS `PropertyDataTable`");
                if (AbsPropertyUtilRoomDB_Impl.this.mCallbacks != null) {
                    int size = AbsPropertyUtilRoomDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AbsPropertyUtilRoomDB_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (AbsPropertyUtilRoomDB_Impl.this.mCallbacks != null) {
                    int size = AbsPropertyUtilRoomDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AbsPropertyUtilRoomDB_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase must be set before the invalidation tracker is initialised, since the
                // tracker works on this open connection.
                AbsPropertyUtilRoomDB_Impl.this.mDatabase = db;
                AbsPropertyUtilRoomDB_Impl.this.internalInitInvalidationTracker(db);
                if (AbsPropertyUtilRoomDB_Impl.this.mCallbacks != null) {
                    int size = AbsPropertyUtilRoomDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AbsPropertyUtilRoomDB_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(2);
                // Column arguments are name, type, not-null, primary-key position, default value
                // and origin; PROPERTY_KEY is the first and only key column, while PROPERTY_VALUE
                // may be null and is not part of the key.
                hashMap.put("PROPERTY_KEY", new TableInfo.Column("PROPERTY_KEY", "TEXT", true, 1, null, 1));
                hashMap.put("PROPERTY_VALUE", new TableInfo.Column("PROPERTY_VALUE", "TEXT", false, 0, null, 1));
                // Expects no foreign keys and no indices, so an extra index on disk makes the
                // comparison fail.
                TableInfo expected = new TableInfo("PropertyDataTable", hashMap, new HashSet(0), new HashSet(0));
                TableInfo found = TableInfo.read(db, "PropertyDataTable");
                if (expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // A false result carries both table descriptions, letting the mismatch be seen
                // when Room refuses to open the database.
                return new RoomOpenHelper.ValidationResult(false, "PropertyDataTable(com.samsung.android.samsungpay.gear.service.utils.storage.db.AbsPropertyUtilData).\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }, "ef95b6aaa4a888d709cf7271edf204a5", "f6b6b92ee74e9e96ff3ef5d3ee6a0ac7");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper.Configuration helperConfiguration = builder.build();
        // The configuration's factory creates the real helper, so encryption or any other wrapping
        // applies from this point.
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public PropertyDataDao dao() {
        PropertyDataDao dao;
        // _dao is volatile, so the unlocked fast path sees a fully built DAO; the locked re-check
        // ensures only one is ever created.
        if (this._dao != null) {
            return this._dao;
        }
        synchronized (this) {
            if (this._dao == null) {
                this._dao = new PropertyDataDao_Impl(this);
            }
            dao = this._dao;
        }
        return dao;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public androidx.room.InvalidationTracker createInvalidationTracker() {
        // Only PropertyDataTable is observed, with no shadow tables or views.
        return new androidx.room.InvalidationTracker(this, new HashMap(0), new HashMap(0), "PropertyDataTable");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        map.put(PropertyDataDao.class, PropertyDataDao_Impl.getRequiredConverters());
        return map;
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread rule is checked first, before any database work is done.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction so a failure leaves the table untouched.
            super.beginTransaction();
            db.execSQL("DELETE FROM `PropertyDataTable`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full checkpoint runs after the transaction ends, folding write-ahead log pages
            // into the main file; VACUUM follows only outside an enclosing transaction, since
            // SQLite rejects VACUUM within one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
