/*
 * Describes a query as its URI, projection, selection with arguments, sort order and row limit,
 * plus readRow, which turns the cursor's current row into a value object.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *
 * @param <T> a value object that contains various raw data.
 */
public interface RawDataGetter<T> {

    @NonNull
    T readRow(@NonNull Cursor cursor);

    @NonNull
    Uri getUri();

    @Nullable
    String[] getProjection();

    @Nullable
    String getSelection();

    @Nullable
    String[] getSelectionArgs();

    @Nullable
    String getSortOrder();

    @Nullable
    String getLimit();
}
