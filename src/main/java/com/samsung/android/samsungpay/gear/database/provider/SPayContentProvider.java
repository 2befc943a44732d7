/*
 * Routes each query, insert, delete and update to a registered IDBProvider chosen by its
 * UriMatcher code, passing it one writable database. That database is shared by all instances
 * through a static field guarded by dbLock. getDatabase opens it on first use, and write paths
 * that hit a read-only or disk I/O error close it and set it to null so the next call reopens it.
 * A null insert result triggers one close, wait and retry.
 */
package com.samsung.android.samsungpay.gear.database.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.provider.controller.IDBProvider;
import com.samsung.android.samsungpay.gear.database.provider.controller.PaymentProviderImpl;
import com.samsung.android.samsungpay.gear.database.provider.controller.ProviderImplCollect;
import com.samsung.android.samsungpay.gear.database.provider.controller.ProviderImplInfo;
import com.samsung.android.samsungpay.gear.database.provider.controller.SPaySQLiteOpenHelper;

import java.util.ArrayList;

import unnamed.WpLogger;

public class SPayContentProvider extends ContentProvider {
    public static final String TAG = SPayContentProvider.class.getSimpleName();
    /**
     * Static, so every provider instance shares one handle; it is opened, closed and replaced
     * under dbLock.
     */
    public static SQLiteDatabase database = null;
    public static final Object dbLock = new Object();
    public static UriMatcher uriMatcher = null;
    public SPaySQLiteOpenHelper dbHelper;

    static {
        // Unmatched URIs yield -1; the patterns themselves are added by
        // PaymentProviderImpl.register in onCreate.
        UriMatcher uriMatcher2 = new UriMatcher(-1);
        uriMatcher = uriMatcher2;
    }

    @Override
    public boolean onCreate() {
        // Registration must come first, since every operation starts with uriMatcher.match.
        PaymentProviderImpl.register(getContext(), uriMatcher);
        this.dbHelper = SPaySQLiteOpenHelper.getInstance(getContext());
        return false;
    }

    // Picks the provider whose match code range strictly contains the given code
    public final IDBProvider findProvider(int match) {
        // Both bounds are exclusive and the first matching entry wins: a range of 100 to 200
        // accepts 101 to 199 but not 100 or 200. A null list is caught and gives null, like a
        // miss.
        ArrayList<ProviderImplInfo> providers = ProviderImplCollect.getProviders();
        try {
            int size = providers.size();
            for (int i = 0; i < size; i++) {
                if (providers.get(i).getLowerBound() < match && providers.get(i).getUpperBound() > match) {
                    return providers.get(i).getProvider();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        int match = uriMatcher.match(uri);
        IDBProvider provider = findProvider(match);
        SQLiteDatabase db = getDatabase();
        if (provider == null || db == null) {
            WpLogger.logDebug(TAG, "query :  failed to get the database");
        } else {
            c = provider.query(db, match, uri, projection, selection, selectionArgs, sortOrder);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the URI's own string as the type.
        return uri.toString();
    }

    /**
     * Opens lazily under dbLock and retries with Thread.yield while getWritableDatabase returns
     * null. Any exception is logged and the current value, possibly null, is returned, so callers
     * must handle null.
     */
    public final SQLiteDatabase getDatabase() {
        synchronized (dbLock) {
            try {
                if (database == null) {
                    WpLogger.logInfo(TAG, "getDatabase() getting writable database..");
                    do {
                        database = this.dbHelper.getWritableDatabase();
                        if (database != null) {
                            break;
                        }
                        Thread.yield();
                    } while (database == null);
                }
            } catch (Exception e) {
                WpLogger.logInfo(TAG, e.getMessage());
            }
        }
        return database;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri res = null;
        int match = uriMatcher.match(uri);
        IDBProvider provider = findProvider(match);
        if (provider != null) {
            res = provider.insert(getDatabase(), match, uri, values);
            WpLogger.logInfo(TAG, "uri is " + res);
            if (res == null) {
                res = reopenAndInsert(match, uri, values);
            }
        }
        return res;
    }

    /**
     * Closes and clears the shared database, then waits one second with the lock released, so
     * other threads may use or reopen it meanwhile. It then reopens and repeats the insert under
     * the lock; the nested getDatabase call re-enters the same lock and returns the fresh handle.
     */
    public final Uri reopenAndInsert(int match, Uri uri, ContentValues values) {
        synchronized (dbLock) {
            if (database.isOpen()) {
                database.close();
                database = null;
            }
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ie) {
            WpLogger.logVerbose(TAG, ie.toString());
        }
        synchronized (dbLock) {
            database = this.dbHelper.getWritableDatabase();
            IDBProvider provider = findProvider(match);
            if (provider != null) {
                return provider.insert(getDatabase(), match, uri, values);
            }
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] wArgs) {
        int count = 0;
        int match = uriMatcher.match(uri);
        IDBProvider provider = findProvider(match);
        if (provider != null) {
            try {
                count = provider.delete(getDatabase(), match, uri, where, wArgs);
            } catch (SQLiteReadOnlyDatabaseException | SQLiteDiskIOException e) {
                WpLogger.logVerbose(TAG, e.toString());
                synchronized (dbLock) {
                    WpLogger.logInfo(TAG, "delete() fail");
                    if (database.isOpen()) {
                        database.close();
                        database = null;
                    }
                }
            } catch (SQLiteException e2) {
                WpLogger.logInfo(TAG, "delete() fail");
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] args) {
        int count = 0;
        int match = uriMatcher.match(uri);
        IDBProvider provider = findProvider(match);
        if (provider != null) {
            try {
                count = provider.update(getDatabase(), match, uri, values, where, args);
            } catch (SQLiteReadOnlyDatabaseException | SQLiteDiskIOException e) {
                WpLogger.logVerbose(TAG, e.toString());
                synchronized (dbLock) {
                    WpLogger.logInfo(TAG, "update() fail");
                    if (database.isOpen()) {
                        database.close();
                        database = null;
                    }
                }
            }
        }
        return count;
    }
}
