package com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces;

/**
 * The rows to delete from a table; a null selection deletes them all.
 */
public interface DataRemover {
    String getTableName();

    String getSelection();

    String[] getSelectionArgs();
}
