/*
 * Queries every row of the transit history table with no projection, filter, order or limit, and
 * maps each cursor row to a TransitHistoryInfo. Subclasses such as TransitHistoryGetter narrow the
 * selection, and the getter decorators add ordering and limits around it.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces.RawDataGetter;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.TransitHistoryInfo;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.TransitCardDbConstant;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.migrate.TransitCardDBProxy;

import java.util.Objects;

public class TransitHistoryAllGetter implements RawDataGetter<TransitHistoryInfo> {

    @NonNull
    @Override
    public TransitHistoryInfo readRow(@NonNull Cursor cursor) {
        Objects.requireNonNull(cursor, "It is not expected that cursor is null");
        TransitHistoryInfo info = new TransitHistoryInfo();

        // Columns are found by name, which works with the null projection that returns all
        // columns; a column missing from a narrower projection gives index -1.
        info.rowId = getIntColumn(cursor, "_id");
        info.enrollmentId = getStringColumn(cursor, "enrollmentId");
        // The four text fields are decoded with convertFromDbValue, mirroring the convertToDbValue
        // encoding in TransitHistoryAdder; enrollmentId is read as stored.
        info.type = TransitCardDBProxy.getInstance().convertFromDbValue(
                "type",
                getStringColumn(cursor, "type"));
        info.description = TransitCardDBProxy.getInstance().convertFromDbValue(
                "description",
                getStringColumn(cursor, "description"));
        info.date = TransitCardDBProxy.getInstance().convertFromDbValue(
                "date",
                getStringColumn(cursor, "date"));
        info.time = TransitCardDBProxy.getInstance().convertFromDbValue(
                "time",
                getStringColumn(cursor, "time"));

        return info;
    }

    @Override
    @NonNull
    public Uri getUri() {
        return TransitCardDbConstant.transitHistoryUri;
    }

    @Nullable
    @Override
    public String[] getProjection() {
        return null;
    }

    @Nullable
    @Override
    public String getSelection() {
        return null;
    }

    @Nullable
    @Override
    public String[] getSelectionArgs() {
        return null;
    }

    @Nullable
    @Override
    public String getSortOrder() {
        return null;
    }

    @Nullable
    @Override
    public String getLimit() {
        return null;
    }

    /**
     * Both helpers read from the cursor's current row, so the caller must have moved the cursor
     * onto a row first.
     */
    public final int getIntColumn(@NonNull Cursor cursor, @NonNull String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    public final String getStringColumn(@NonNull Cursor cursor, @NonNull String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

}
