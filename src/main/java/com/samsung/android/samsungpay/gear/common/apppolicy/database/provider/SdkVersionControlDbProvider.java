package com.samsung.android.samsungpay.gear.common.apppolicy.database.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.Logger2;

/**
 * The SQLite database of the version policy (see SdkVersionControlDbManager). It holds two
 * tables: the listed versions (supported or blocked) and the version range of each service type.
 * Version values are stored encrypted; the type columns stay plain so queries can select on them.
 */
public class SdkVersionControlDbProvider {
    private static final String TAG = "SdkVersionControlDbProvider";

    public static final String DB_NAME = "sdk_version_control.db";
    public static final int DB_VERSION = 1;

    public static final String TABLE_VERSION = "version_info";
    public static final String TABLE_VERSION_TABLE = "version_table";

    public static final String COL_ID = "_id";
    public static final String COL_CONTENT_TYPE = "content_type";
    public static final String COL_VERSION_TYPE = "version_type";
    public static final String COL_SERVICE_TYPE = "service_type";
    public static final String COL_VERSION = "version";
    public static final String COL_KEY = "key";
    public static final String COL_MIN_VERSION = "min_version";
    public static final String COL_MAX_VERSION = "max_version";

    private static SdkVersionControlDbProvider sInstance;

    private final OpenHelper openHelper;

    private SQLiteDatabase openedDatabase;

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_VERSION + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_CONTENT_TYPE + " TEXT, " + COL_VERSION_TYPE + " TEXT, " + COL_SERVICE_TYPE + " TEXT, "
                    + COL_VERSION + " TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_VERSION_TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_CONTENT_TYPE + " TEXT, " + COL_SERVICE_TYPE + " TEXT, " + COL_KEY + " TEXT, "
                    + COL_MIN_VERSION + " TEXT, " + COL_MAX_VERSION + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The policy is fetched again from the server, so the old rows are simply dropped
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_VERSION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_VERSION_TABLE);
            onCreate(db);
        }
    }

    private SdkVersionControlDbProvider(Context context) {
        openHelper = new OpenHelper(context);
    }

    public static synchronized SdkVersionControlDbProvider getInstance() {
        if (sInstance == null) {
            sInstance = new SdkVersionControlDbProvider(MediatorHolder.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The database opened for writing, or null when it cannot be opened.
     */
    public synchronized SQLiteDatabase openWritableDatabase() {
        try {
            openedDatabase = openHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger2.logDebug(TAG, "openWritableDatabase SQLiteException : " + e);
            openedDatabase = null;
        }
        return openedDatabase;
    }

    /**
     * The database opened for reading, or null when it cannot be opened.
     */
    public synchronized SQLiteDatabase openReadableDatabase() {
        try {
            openedDatabase = openHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            Logger2.logDebug(TAG, "openReadableDatabase SQLiteException : " + e);
            openedDatabase = null;
        }
        return openedDatabase;
    }

    public synchronized void closeDatabase() {
        openHelper.close();
        openedDatabase = null;
    }

    /**
     * Inserts one row; the new row id, or null when the insert failed.
     */
    public Long insert(SQLiteDatabase db, String table, ContentValues values) {
        if (db == null || values == null) {
            return null;
        }
        long rowId = db.insert(table, null, values);
        return rowId == -1 ? null : rowId;
    }

    /**
     * Deletes the selected rows; how many went.
     */
    public int delete(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        if (db == null) {
            return 0;
        }
        return db.delete(table, selection, selectionArgs);
    }

    public Cursor query(SQLiteDatabase db, String table, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (db == null) {
            return null;
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }
}
