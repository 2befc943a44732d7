/*
 * Describes a delete over the whole version_table with no selection, so every stored version range
 * goes at once.
 */
package com.samsung.android.samsungpay.gear.common.apppolicy.database.controller;

import com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces.DataRemover;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.provider.SdkVersionControlDbProvider;

/**
 * Deletes every version range.
 */
public class VersionTableVoAllRemover implements DataRemover {
    @Override
    public String getTableName() {
        return SdkVersionControlDbProvider.TABLE_VERSION_TABLE;
    }

    @Override
    public String getSelection() {
        // A null selection with null arguments matches every row in SQLiteDatabase.delete.
        return null;
    }

    @Override
    public String[] getSelectionArgs() {
        return null;
    }
}
