// Stand-in for the marketing push SDK's DBHandler (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.HashSet;
import java.util.Set;

/**
 * The push SDK's database: per-app referrer and filter strings, the marketing messages received
 * (their JSON data and last debug action) and the feedback waiting to be uploaded. open() gives a
 * handle that the caller closes.
 */
public class DBHandler {
    private static final String TAG = DBHandler.class.getSimpleName();
    private static final String DB_NAME = "smp.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_APP_REFERRER = "app_referrer";
    private static final String TABLE_APP_FILTER = "app_filter";
    private static final String TABLE_MARKETING = "marketing";
    private static final String TABLE_FEEDBACK = "feedback";

    private static Helper sHelper;
    private final SQLiteDatabase mDb;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_APP_REFERRER + " (app_id TEXT PRIMARY KEY, value TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_APP_FILTER + " (app_id TEXT PRIMARY KEY, value TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_MARKETING + " (mid TEXT PRIMARY KEY, data TEXT, debug_action TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_FEEDBACK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid TEXT,"
                    + " event TEXT, detail TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_REFERRER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_FILTER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MARKETING);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEEDBACK);
            onCreate(db);
        }
    }

    private DBHandler(SQLiteDatabase db) {
        mDb = db;
    }

    /** A handle on the database, or null when it cannot be opened. */
    public static synchronized DBHandler open(Context context) {
        try {
            if (sHelper == null) {
                sHelper = new Helper(context.getApplicationContext());
            }
            return new DBHandler(sHelper.getWritableDatabase());
        } catch (Exception e) {
            SmpLog.e(TAG, "db open fail. " + e.toString());
            return null;
        }
    }

    /** The helper keeps the connection for the next open; a handle only lets it go. */
    public void close() {
    }

    public void deleteAll() {
        mDb.delete(TABLE_APP_REFERRER, null, null);
        mDb.delete(TABLE_APP_FILTER, null, null);
        mDb.delete(TABLE_MARKETING, null, null);
        mDb.delete(TABLE_FEEDBACK, null, null);
    }

    public boolean setAppReferrer(String appId, String value) {
        return put(TABLE_APP_REFERRER, appId, value);
    }

    public boolean setAppFilter(String appId, String value) {
        return put(TABLE_APP_FILTER, appId, value);
    }

    public boolean deleteAppReferrer(String appId) {
        return delete(TABLE_APP_REFERRER, appId);
    }

    public boolean deleteAppFilter(String appId) {
        return delete(TABLE_APP_FILTER, appId);
    }

    public boolean deleteAllAppReferrer() {
        return delete(TABLE_APP_REFERRER, null);
    }

    public boolean deleteAllAppFilter() {
        return delete(TABLE_APP_FILTER, null);
    }

    public String getAppReferrer(String appId) {
        return get(TABLE_APP_REFERRER, appId);
    }

    public String getAppFilter(String appId) {
        return get(TABLE_APP_FILTER, appId);
    }

    public Set<String> getAppReferrerKeySet() {
        return keys(TABLE_APP_REFERRER);
    }

    public Set<String> getAppFilterKeySet() {
        return keys(TABLE_APP_FILTER);
    }

    /** The JSON data of a received marketing message, or null. */
    public String getMarketingData(String mid) {
        try (Cursor c = mDb.query(TABLE_MARKETING, new String[] {"data"}, "mid = ?", new String[] {mid},
                null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Keeps a received marketing message (its JSON data) under its message id. */
    public boolean putMarketingData(String mid, String data) {
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("data", data);
        return mDb.insertWithOnConflict(TABLE_MARKETING, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public String getDebugAction(String mid) {
        try (Cursor c = mDb.query(TABLE_MARKETING, new String[] {"debug_action"}, "mid = ?", new String[] {mid},
                null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void updateDebugAction(String mid, String debugAction) {
        ContentValues values = new ContentValues();
        values.put("debug_action", debugAction);
        mDb.update(TABLE_MARKETING, values, "mid = ?", new String[] {mid});
    }

    /** Keeps one feedback event of a marketing message until it is uploaded. */
    public boolean addFeedback(String mid, String event, String detail) {
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("event", event);
        values.put("detail", detail);
        values.put("time", System.currentTimeMillis());
        return mDb.insert(TABLE_FEEDBACK, null, values) != -1;
    }

    private boolean put(String table, String appId, String value) {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("value", value);
        return mDb.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    private boolean delete(String table, String appId) {
        try {
            if (appId == null) {
                mDb.delete(table, null, null);
            } else {
                mDb.delete(table, "app_id = ?", new String[] {appId});
            }
            return true;
        } catch (Exception e) {
            SmpLog.e(TAG, "delete fail. " + e.toString());
            return false;
        }
    }

    private String get(String table, String appId) {
        try (Cursor c = mDb.query(table, new String[] {"value"}, "app_id = ?", new String[] {appId},
                null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private Set<String> keys(String table) {
        Set<String> keys = new HashSet<>();
        try (Cursor c = mDb.query(table, new String[] {"app_id"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                keys.add(c.getString(0));
            }
        }
        return keys;
    }
}
