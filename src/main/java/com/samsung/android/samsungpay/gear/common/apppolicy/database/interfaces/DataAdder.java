package com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces;

import android.content.ContentValues;

/**
 * One row to insert: the table and its column values.
 */
public interface DataAdder {
    String getTableName();

    ContentValues getContentValues();
}
