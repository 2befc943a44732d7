/*
 * Counts the uses of one SQLiteOpenHelper: getDatabase returns its writable database and raises
 * openCount, and isOpen lowers the count and closes the helper when it reaches zero. Each
 * successful getDatabase must be matched by exactly one isOpen. setOpenHelper must come first, or
 * both methods throw IllegalStateException. All three methods synchronize on lock, so the count
 * and the helper change under one monitor.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.interfaces.DbSessionManager;

import unnamed.Logger2;

class TransitCardDbSessionManager implements DbSessionManager {
    public static final String TAG = TransitCardDbSessionManager.class.getSimpleName();

    public SQLiteOpenHelper openHelper = null;

    public final Object lock = new Object();

    public int openCount = 0;

    @Override
    public SQLiteDatabase getDatabase() {
        synchronized (lock) {

            if (openHelper == null) {
                throw new IllegalStateException("OpenHelper is not initialized");
            }

            int retry = 0;
            SQLiteDatabase db = null;

            // Wait until a writable database is available, giving up after a few read-only results
            while (true) {
                // A read-only result is retried after a 100 ms sleep, and the sixth read-only
                // result, after five retries, gives null. A null from the helper only yields and
                // loops again, with no retry limit.
                db = openHelper.getWritableDatabase();
                if (db != null) {
                    if (!db.isReadOnly()) {
                        break;
                    }
                    if (retry++ < 5) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        db = null;
                        break;
                    }
                } else {
                    Thread.yield();
                }
            }

            if (db != null) {
                ++openCount;
            }
            return db;
        }
    }

    @Override
    public boolean isOpen() {
        synchronized (lock) {

            if (openHelper == null) {
                throw new IllegalStateException("OpenHelper is not initialized");
            }

            if (openCount <= 0) {
                // An isOpen with no successful getDatabase before it throws instead of letting the
                // count go negative.
                throw new IllegalStateException("Database never been opened. please open the database first");
            }

            --openCount;

            Logger2.logInfo(TAG, "close database (" + openCount + ")");
            if (openCount == 0) {
                openHelper.close();
                return true;
            }
            return false;
        }
    }

    @Override
    public void setOpenHelper(SQLiteOpenHelper openHelper) {
        synchronized (lock) {
            this.openHelper = openHelper;
        }
    }
}
