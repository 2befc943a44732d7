/*
 * Base for row value types; it shares one encoder/decoder instance and offers null-safe string
 * comparison.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal;

public abstract class RowData {
    public static final RowDataEnDecoder enDecoder = new SwMazeEnDecoder();

    public boolean isEqual(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
