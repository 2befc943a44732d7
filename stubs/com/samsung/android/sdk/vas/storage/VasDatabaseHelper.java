// Stand-in for the VAS log SDK's VasDatabaseHelper (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's database: logs waiting to be sent ("log") and failed requests to retry ("log_fb").
 */
public class VasDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "vas_log.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_LOG = "log";
    private static final String TABLE_LOG_FB = "log_fb";
    private static VasDatabaseHelper sInstance;

    private VasDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized VasDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VasDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LOG_FB + " (time INTEGER PRIMARY KEY, method INTEGER, address TEXT,"
                + " header TEXT, token TEXT, body TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOG_FB);
        onCreate(db);
    }

    public synchronized List<LogData> getLogDataList() {
        List<LogData> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_LOG, new String[] {"_id", "type", "data"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(new LogData(c.getLong(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }

    public synchronized void deleteLogData(long id) {
        getWritableDatabase().delete(TABLE_LOG, "_id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * Keeps a failed request under the given key (the current time when key is null).
     */
    public synchronized void putLogData(int method, String address, Map<String, String> header, String token,
            String body, Long key) {
        ContentValues values = new ContentValues();
        values.put("time", key != null ? key : System.currentTimeMillis());
        values.put("method", method);
        values.put("address", address);
        values.put("header", header != null ? new JSONObject(header).toString() : null);
        values.put("token", token);
        values.put("body", body);
        getWritableDatabase().insertWithOnConflict(TABLE_LOG_FB, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<LogFbData> getLogFbDataList() {
        List<LogFbData> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_LOG_FB,
                new String[] {"time", "method", "address", "header", "token", "body"},
                null, null, null, null, "time")) {
            while (c.moveToNext()) {
                list.add(new LogFbData(c.getLong(0), c.getInt(1), c.getString(2), parseHeader(c.getString(3)),
                        c.getString(4), c.getString(5)));
            }
        }
        return list;
    }

    public synchronized void removeLogFbData(long key) {
        getWritableDatabase().delete(TABLE_LOG_FB, "time = ?", new String[] {String.valueOf(key)});
    }

    private static Map<String, String> parseHeader(String json) {
        if (json == null) {
            return null;
        }
        Map<String, String> header = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                header.put(name, object.getString(name));
            }
        } catch (JSONException e) {
            return null;
        }
        return header;
    }
}
