/*
 * Ties a query's database session to its cursor's life. The provider creates one per returned
 * cursor, and the constructor registers it on that cursor. When the cursor reports invalidation
 * after being closed, the observer unregisters itself and calls the session manager's isOpen. In
 * TransitCardDbSessionManager, isOpen lowers the open count and closes the helper at zero,
 * balancing the getDatabase call made for the query.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider;

import android.database.Cursor;
import android.database.DataSetObserver;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.interfaces.DbSessionManager;

import java.util.Objects;

class TransitCardDataSetObserver extends DataSetObserver {

    public TransitCardDataSetObserver(Cursor cursor, DbSessionManager dbSessionManager) {
        Objects.requireNonNull(cursor, "It is not expected that cursor is null");
        Objects.requireNonNull(dbSessionManager, "It is not expected that dbSessionManager is null");
        this.cursor = cursor;
        cursor.registerDataSetObserver(this);
        this.sessionManager = dbSessionManager;
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        // Release the database session once the cursor has been closed
        if (cursor.isClosed()) {
            cursor.unregisterDataSetObserver(this);
            sessionManager.isOpen();
        }
        cursor = null;
        sessionManager = null;
    }

    public Cursor cursor;
    public DbSessionManager sessionManager;
}
