/*
 * Describes a delete over the whole version_info table with no selection, so every listed version,
 * supported or blocked, goes at once.
 */
package com.samsung.android.samsungpay.gear.common.apppolicy.database.controller;

import com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces.DataRemover;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.provider.SdkVersionControlDbProvider;

/**
 * Deletes every listed version.
 */
public class VersionVoAllRemover implements DataRemover {
    @Override
    public String getTableName() {
        return SdkVersionControlDbProvider.TABLE_VERSION;
    }

    @Override
    public String getSelection() {
        // Null selection and arguments make SQLiteDatabase.delete remove all rows.
        return null;
    }

    @Override
    public String[] getSelectionArgs() {
        return null;
    }
}
