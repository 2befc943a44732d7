package com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces;

import android.database.Cursor;

/**
 * A query on one table and how to read a row of its result.
 */
public interface DataGetter<T> {
    String getTableName();

    String[] getProjection();

    String getSelection();

    String[] getSelectionArgs();

    String getSortOrder();

    T fromCursor(Cursor cursor);
}
