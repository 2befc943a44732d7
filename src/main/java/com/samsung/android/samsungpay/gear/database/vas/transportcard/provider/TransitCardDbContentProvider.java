/*
 * Runs delete, insert and query on the transit card database for a content URI, as a lazily
 * created singleton rather than an Android ContentProvider. Each call maps the URI to a table
 * through TransitCardDbTableNameFinder, takes a session with getDatabase and gives it back through
 * isOpen, which lowers the open count. Delete and insert release the session before returning. A
 * query releases it only on failure, while a returned cursor keeps it until
 * TransitCardDataSetObserver sees the cursor closed. SQLite errors are logged and reported as 0 or
 * null.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.interfaces.DbSessionManager;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.interfaces.DbTableNameFinder;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.Objects;

import unnamed.Logger2;

public final class TransitCardDbContentProvider {
    public static final String TAG = TransitCardDbContentProvider.class.getSimpleName();

    public static TransitCardDbContentProvider instance = null;

    public DbTableNameFinder tableNameFinder = null;
    public DbSessionManager sessionManager = null;

    /**
     * Synchronized so that concurrent first calls build a single instance; the constructor only
     * wires the session manager to an open helper and opens no database.
     */
    public static synchronized TransitCardDbContentProvider getInstance() {
        if (instance == null) {
            instance = new TransitCardDbContentProvider();
        }
        return instance;
    }

    private TransitCardDbContentProvider() {
        sessionManager = new TransitCardDbSessionManager();
        sessionManager.setOpenHelper(new TransitCardDbOpenHelper(MediatorHolder.getApplicationContext()));

        tableNameFinder = new TransitCardDbTableNameFinder();
    }

    public int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] selectionArgs) {
        // An unmatched URI returns 0 before any session is taken, so no isOpen call is owed.
        String tableName = tableNameFinder.getTableName(uri);

        if (tableName == null) {
            Logger2.logInfo(TAG, "delete : invalid Uri");
            return 0;
        }

        // Null means the session manager gave up on a writable database without raising its open
        // count, so returning without isOpen keeps the count balanced.
        SQLiteDatabase db = sessionManager.getDatabase();
        if (db == null) {
            Logger2.logDebug(TAG, "delete : fail to get database");
            return 0;
        }

        int result = 0;
        try {
            result = db.delete(tableName, where, selectionArgs);
        } catch (SQLiteException ex) {
            Logger2.logDebug(TAG, "delete - ERROR: " + ex);
        } finally {
            // Runs whether or not the delete throws, releasing the session taken above.
            sessionManager.isOpen();
        }

        return result;
    }


    public Uri insert(@NonNull Uri uri, @NonNull ContentValues initialValues) {
        Objects.requireNonNull(initialValues, "It is not expected that values is null");
        String tableName = tableNameFinder.getTableName(uri);

        if (tableName == null) {
            Logger2.logInfo(TAG, "insert : invalid Uri");
            return null;
        }

        SQLiteDatabase db = sessionManager.getDatabase();
        if (db == null) {
            Logger2.logDebug(TAG, "insert : fail to get database");
            return null;
        }

        // SQLiteDatabase.insert returns -1 on failure and a caught exception leaves 0, so only a
        // positive ID yields a URI.
        long rowId = 0;

        try {
            rowId = db.insert(tableName, null, initialValues);
        } catch (SQLiteException ex) {
            Logger2.logDebug(TAG, "insert - ERROR: " + ex);
        } finally {
            sessionManager.isOpen();
        }

        if (rowId > 0) {
            // Row 7 gives baseUri with "/7" appended, not the table URI that was passed in.
            Uri rowUri = ContentUris.withAppendedId(TransitCardDbConstant.baseUri, rowId);
            return rowUri;
        }

        return null;
    }

    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projectionIn,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sort, @Nullable String limit) {
        String tableName = tableNameFinder.getTableName(uri);

        if (tableName != null) {
            SQLiteDatabase db = sessionManager.getDatabase();
            if (db == null) {
                Logger2.logDebug(TAG, "query : fail to get the database");
                return null;
            }

            try {
                Cursor cursor = db.query(tableName, projectionIn, selection, selectionArgs,
                        null, null, sort, limit);
                if(cursor != null) {
                    // The observer releases the session when the cursor is closed
                    TransitCardDataSetObserver cursorObserver = new TransitCardDataSetObserver(cursor,
                            sessionManager);
                    return cursor;
                }

            } catch (SQLiteException ex) {
                Logger2.logDebug(TAG, "query - ERROR: " + ex);

            }
            // Reached only when no cursor is returned, through a null result or a caught
            // SQLiteException, so the session is released here.
            sessionManager.isOpen();
        } else {
            Logger2.logInfo(TAG, "query : invalid Uri");
        }

        return null;
    }
}
