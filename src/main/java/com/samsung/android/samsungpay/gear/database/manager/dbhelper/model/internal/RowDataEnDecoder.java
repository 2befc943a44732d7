/*
 * Type of the encoder/decoder that RowData holds in its shared static field.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal;

public interface RowDataEnDecoder {
}
