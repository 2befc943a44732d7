/*
 * Concrete database behind TransitCardDatabase. It creates the transit_history table plus a master
 * table holding an identity hash, checks on open that the table's columns match what the code
 * expects, and supplies one lazily made TransitHistoryDao. createOpenHelper wires an anonymous
 * delegate into an OpenHelperCallback, which the config's factory turns into the helper. The
 * delegate's hooks forward to registered callbacks through static accessors that all read the base
 * callbacks list. No automatic migrations or migration specs are declared.
 */
package com.samsung.android.samsungpay.gear.vas.openloop.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.MigrationSpec;
import unnamed.CursorHelper;
import unnamed.TableSchema;
import unnamed.RoomDatabaseBase;
import unnamed.OpenHelperCallback;
import unnamed.DatabaseConfig;
import unnamed.SqliteDb;
import unnamed.Loader2;
import unnamed.LiveDataTracker;
import unnamed.ViewBinder;

public final class TransitCardDatabase_Impl extends TransitCardDatabase {
    /**
     * Volatile so the unsynchronized null check in getTransitHistoryDao sees a DAO fully built by
     * another thread.
     */
    public volatile TransitHistoryDao _transitHistoryDao;

    @Override
    public List<ViewBinder> getAutoMigrations(Map<Class<? extends MigrationSpec>, MigrationSpec> map) {
        // Returns an empty list: no automatic migrations exist.
        return Arrays.asList(new ViewBinder[0]);
    }

    @Override
    public TransitHistoryDao getTransitHistoryDao() {
        TransitHistoryDao transitHistoryDao;
        // This fast path skips locking once the DAO exists. The second check inside the lock keeps
        // two racing threads from each building a DAO.
        if (this._transitHistoryDao != null) {
            return this._transitHistoryDao;
        }
        synchronized (this) {
            if (this._transitHistoryDao == null) {
                this._transitHistoryDao = new TransitHistoryDao_Impl(this);
            }
            transitHistoryDao = this._transitHistoryDao;
        }
        return transitHistoryDao;
    }

    @Override
    public LiveDataTracker createInvalidationTracker() {
        return new LiveDataTracker(this);
    }

    @Override
    public Loader2 createOpenHelper(DatabaseConfig config) {
        OpenHelperCallback openHelper = new OpenHelperCallback(config, new OpenHelperCallback.Delegate(1) {
            @Override
            public void createTables(SqliteDb sqliteDb) {
                // Creates the single entity table: _id is auto-incrementing and non-null, and the
                // other five columns are nullable text. IF NOT EXISTS makes a repeat call
                // harmless.
                sqliteDb.execSQL("CREATE TABLE IF NOT EXISTS `transit_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `enrollmentId` TEXT, `type` TEXT, `description` TEXT, `date` TEXT, `time` TEXT)");
                sqliteDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the identity hash into fixed row 42, replacing any earlier row; it is the
                // same value that is passed to OpenHelperCallback below.
                sqliteDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '641cb42dfe9ac5311631e7ce076a91eb')");
            }

            @Override
            public void dropTables(SqliteDb sqliteDb) {
                // Drops the table first and only then tells each registered callback through
                // onTablesDropped. A null callbacks list skips the loop.
                sqliteDb.execSQL("DROP TABLE IF EXISTS `transit_history`");
                if (TransitCardDatabase_Impl.getDropCallbacks(TransitCardDatabase_Impl.this) != null) {
                    int size = TransitCardDatabase_Impl.getDropCallbackCount(TransitCardDatabase_Impl.this).size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabaseBase.Callback) TransitCardDatabase_Impl.getDropCallbackList(TransitCardDatabase_Impl.this).get(i)).onTablesDropped(sqliteDb);
                    }
                }
            }

            @Override
            public void onCreated(SqliteDb sqliteDb) {
                // Runs each registered callback's onCreate; for the callback added in
                // TransitCardDatabase.getInstance, this logs the new database's version.
                if (TransitCardDatabase_Impl.getOpenCallbacks(TransitCardDatabase_Impl.this) != null) {
                    int size = TransitCardDatabase_Impl.getOpenCallbackCount(TransitCardDatabase_Impl.this).size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabaseBase.Callback) TransitCardDatabase_Impl.getOpenCallbackList(TransitCardDatabase_Impl.this).get(i)).onCreate(sqliteDb);
                    }
                }
            }

            @Override
            public void onOpened(SqliteDb sqliteDb) {
                // The database is stored and the invalidation tracker set up before any onOpen
                // callback runs, so those callbacks run against an initialised instance.
                TransitCardDatabase_Impl.assignDatabase(TransitCardDatabase_Impl.this, sqliteDb);
                TransitCardDatabase_Impl.invokeOnCreate(TransitCardDatabase_Impl.this, sqliteDb);
                if (TransitCardDatabase_Impl.getPostCreateCallbacks(TransitCardDatabase_Impl.this) != null) {
                    int size = TransitCardDatabase_Impl.getPostCreateCallbackCount(TransitCardDatabase_Impl.this).size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabaseBase.Callback) TransitCardDatabase_Impl.getPostCreateCallbackList(TransitCardDatabase_Impl.this).get(i)).onOpen(sqliteDb);
                    }
                }
            }

            @Override
            public void beforeMigration(SqliteDb sqliteDb) {
            }

            @Override
            public void afterMigration(SqliteDb sqliteDb) {
                // Apart from this cleanup, no work is done around migrations; beforeMigration is
                // empty.
                CursorHelper.cleanUpAfterMigration(sqliteDb);
            }

            @Override
            public OpenHelperCallback.ValidationResult validateSchema(SqliteDb sqliteDb) {
                HashMap hashMap = new HashMap(6);
                // _id is the only column with true and 1 where the others have false and 0,
                // matching its NOT NULL primary key declaration in createTables.
                hashMap.put("_id", new TableSchema.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap.put("enrollmentId", new TableSchema.Column("enrollmentId", "TEXT", false, 0, null, 1));
                hashMap.put("type", new TableSchema.Column("type", "TEXT", false, 0, null, 1));
                hashMap.put("description", new TableSchema.Column("description", "TEXT", false, 0, null, 1));
                hashMap.put("date", new TableSchema.Column("date", "TEXT", false, 0, null, 1));
                hashMap.put("time", new TableSchema.Column("time", "TEXT", false, 0, null, 1));
                TableSchema expected = new TableSchema("transit_history", hashMap, new HashSet(0), new HashSet(0));
                TableSchema found = TableSchema.read(sqliteDb, "transit_history");
                // The whole expected description must equal the one read from the open database.
                // On a mismatch, the message lists both so the difference can be seen.
                if (expected.equals(found)) {
                    return new OpenHelperCallback.ValidationResult(true, null);
                }
                return new OpenHelperCallback.ValidationResult(false, "transit_history(com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo).\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }, "641cb42dfe9ac5311631e7ce076a91eb", "cca9cda5d885b0f9c09ca3320fedff50");
        // The helper gets the config's context and name plus the callback built above; the
        // config's factory decides the concrete helper type.
        Loader2.LoaderParams params = Loader2.LoaderParams.builder(config.context).name(config.name).callback(openHelper).build();
        return config.openHelperFactory.create(params);
    }

    @Override
    public Set<Class<? extends MigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // TransitHistoryDao is the only entry, mapped to whatever converters its implementation
        // reports.
        map.put(TransitHistoryDao.class, TransitHistoryDao_Impl.getRequiredConverters());
        return map;
    }

    // Accessors used by the open helper delegate to reach the base class state.
    public static List getDropCallbacks(TransitCardDatabase_Impl impl) {
        // Every list accessor below returns the same callbacks field, so the delegate's null
        // check, size and element reads all act on one list.
        return impl.callbacks;
    }

    public static List getDropCallbackCount(TransitCardDatabase_Impl impl) {
        return impl.callbacks;
    }

    public static List getPostCreateCallbackList(TransitCardDatabase_Impl impl) {
        return impl.callbacks;
    }

    public static List getDropCallbackList(TransitCardDatabase_Impl impl) {
        return impl.callbacks;
    }

    public static List getOpenCallbacks(TransitCardDatabase_Impl impl) {
        return impl.callbacks;
    }

    public static List getOpenCallbackCount(TransitCardDatabase_Impl impl) {
        return impl.callbacks;
    }

    public static List getOpenCallbackList(TransitCardDatabase_Impl impl) {
        return impl.callbacks;
    }

    public static SqliteDb assignDatabase(TransitCardDatabase_Impl impl, SqliteDb database) {
        // Stores the opened database in the base field and hands it back unchanged.
        impl.database = database;
        return database;
    }

    public static void invokeOnCreate(TransitCardDatabase_Impl impl, SqliteDb sqliteDb) {
        // Initialises the invalidation tracker for the given database; no create callbacks run
        // here.
        impl.initInvalidationTracker(sqliteDb);
    }

    public static List getPostCreateCallbacks(TransitCardDatabase_Impl impl) {
        return impl.callbacks;
    }

    public static List getPostCreateCallbackCount(TransitCardDatabase_Impl impl) {
        return impl.callbacks;
    }
}
