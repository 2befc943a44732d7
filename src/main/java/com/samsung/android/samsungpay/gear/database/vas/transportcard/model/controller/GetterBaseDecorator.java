/*
 * Wraps another RawDataGetter and forwards every call to it unchanged, so a subclass can override
 * just one part of a query, such as the sort order or limit, and such wrappers can be stacked
 * around a base getter.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces.RawDataGetter;

import java.util.Objects;

public class GetterBaseDecorator<T> implements RawDataGetter<T> {

    public final RawDataGetter<T> getter;

    /**
     * The wrapped getter is required; a null one fails here with a NullPointerException instead of
     * at the first forwarded call.
     */
    public GetterBaseDecorator(RawDataGetter<T> getter) {
        Objects.requireNonNull(getter, "It is not expected that getter is null");
        this.getter = getter;
    }

    @NonNull
    @Override
    public T readRow(@NonNull Cursor cursor) {
        return getter.readRow(cursor);
    }

    @NonNull
    @Override
    public Uri getUri() {
        return getter.getUri();
    }

    @Nullable
    @Override
    public String[] getProjection() {
        return getter.getProjection();
    }

    @Nullable
    @Override
    public String getSelection() {
        return getter.getSelection();
    }

    @Nullable
    @Override
    public String[] getSelectionArgs() {
        return getter.getSelectionArgs();
    }

    @Nullable
    @Override
    public String getSortOrder() {
        return getter.getSortOrder();
    }

    @Nullable
    @Override
    public String getLimit() {
        return getter.getLimit();
    }

}
