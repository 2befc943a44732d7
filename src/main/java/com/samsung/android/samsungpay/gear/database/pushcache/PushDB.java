/*
 * Keeps a queue of push entries in the PushCache table of push_cache.db, ordered oldest first by
 * an autoincrement ID. Every method shares one SQLiteDatabase field. openDatabase and query open
 * it lazily. removeOldest, insertRows and countRows use the field as they find it, so a caller
 * must open the database first. Some failure paths close the connection and null the field, and
 * reopenDatabase waits one second before opening a fresh connection.
 */
package com.samsung.android.samsungpay.gear.database.pushcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.List;

import unnamed.PushCacheColumns;
import unnamed.WpLogger;

public class PushDB {
    /**
     * Null means not open: openDatabase builds a connection only when it sees null, so each close
     * path also sets the field back to null.
     */
    public SQLiteDatabase database = null;

    public PushDB() {
    }

    /**
     * Synchronized so that two callers racing here cannot both see null and open two connections.
     */
    public synchronized void openDatabase() {
        if (this.database == null) {
            this.database = new DBOpenHelper(MediatorHolder.getApplicationContext()).getWritableDatabase();
        }
    }

    public Cursor query(String[] columns) {
        Cursor cursor = null;

        this.openDatabase();
        // Rows come back in ascending ID, which is insertion order. On SQLiteException the error
        // is logged and null is returned, so the caller must check for null and must close the
        // cursor it receives.
        try {
            cursor = database.query("PushCache", columns, null, null, null, null, PushCacheColumns.ID + " ASC ");
        } catch (SQLiteException e) {
            WpLogger.logDebug("PushDB", e.toString());
        }
        return cursor;
    }

    public void removeOldest() {
        String[] columns = new String[]{PushCacheColumns.ID};

        try {
            // The first row of an ascending ID query has the smallest ID, which is the oldest
            // entry. On an empty table moveToFirst is false and nothing is deleted.
            try (Cursor cursor = this.database.query("PushCache", columns, null, null, null, null, PushCacheColumns.ID + " ASC ")) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        long index = cursor.getLong(0);
                        this.database.delete("PushCache", PushCacheColumns.ID + "=" + index, null);
                    }
                }
            }
        } catch (SQLiteException e) {
            WpLogger.logVerbose("PushDB", e.toString());
            WpLogger.logInfo("PushDB", "delete fail : " + this.database.isOpen());
            if (this.database.isOpen()) {
                this.database.close();
                this.database = null;
            }
        }
    }

    /**
     * Each pair is a column name and its value. A repeated column name overwrites the earlier
     * value in ContentValues, so only the last value for that name is inserted.
     */
    public void insertRows(List<Pair<String, String>> rows) {
        ContentValues values = new ContentValues();

        for (Pair<String, String> p : rows) {
            values.put(p.first, p.second);
        }
        long rowId = 0;
        try {
            rowId = database.insert("PushCache", "foobar", values);
            WpLogger.logInfo("PushDB", "insert row : " + rowId);
        } catch (SQLiteDiskIOException e) {
            WpLogger.logVerbose("PushDB", e.toString());

            try {
                WpLogger.logInfo("PushDB", "insert fail : " + this.database.isOpen());
                // After a disk I/O error the connection is replaced and the same values are tried
                // once more. If that retry throws, the method gives up.
                reopenDatabase();
                rowId = database.insert("PushCache", "foobar", values);
            } catch (Exception e2) {
                WpLogger.logVerbose("PushDB", e2.toString());
                return;
            }
        }

        // rowId comes from the first insert or from the retry above, and SQLiteDatabase.insert
        // returns -1 on error. A rowId of 0 or less triggers another reopen and insert whose
        // result is not checked. For example, a disk error followed by a retry that returns -1
        // leads to a third attempt here.
        if (rowId > 0) {
            WpLogger.logInfo("PushDB", "insert success");
        } else {
            try {
                WpLogger.logInfo("PushDB", "insert fail : " + this.database.isOpen());
                reopenDatabase();
                database.insert("PushCache", "foobar", values);
            } catch (Exception e) {
                WpLogger.logVerbose("PushDB", e.toString());
            }
        }
    }

    /**
     * An interrupt during the one-second sleep is only logged, and the reopen still happens.
     */
    public final void reopenDatabase() {
        if (this.database.isOpen()) {
            this.database.close();
            this.database = null;
        }

        // 1s delay
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            WpLogger.logErrorWithThrowable("PushDB", e);
        }

        this.openDatabase();
    }

    /**
     * Returns 0 when the database is not open or the table is empty. It also returns 0 after a
     * caught NullPointerException, which closes and resets the connection.
     */
    public int countRows() {
        int count = 0;

        if (this.database == null) {
            return count;
        }

        String[] columns = new String[]{"count(*)"};

        try {
            try (Cursor cursor = this.database.query("PushCache", columns, null, null, null, null, null)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                }
            }
        } catch (NullPointerException e) {
            WpLogger.logVerbose("PushDB", e.toString());
            if (this.database.isOpen()) {
                this.database.close();
                this.database = null;
            }
        }
        return count;
    }

    synchronized public void closeDatabase() {
        if (this.database != null) {
            this.database.close();
            this.database = null;
        }
    }

    public static class DBOpenHelper extends SQLiteOpenHelper {

        private static final int DB_VERSION = 1;
        private static final String DB_NAME = "push_cache.db";

        public DBOpenHelper(Context context) {
            super(context, DBOpenHelper.DB_NAME, null, DBOpenHelper.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            StringBuilder sb = new StringBuilder();

            sb.append("CREATE TABLE PushCache ( ");
            // autoincrement stops IDs from being reused after deletes, so ascending ID stays the
            // insertion order that query and removeOldest rely on.
            sb.append(PushCacheColumns.ID + " Integer PRIMARY KEY  autoincrement , ");
            sb.append(PushCacheColumns.FIRST_VALUE + " Text , ");
            sb.append(PushCacheColumns.SECOND_VALUE + " Text  ); ");

            database.execSQL(sb.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
