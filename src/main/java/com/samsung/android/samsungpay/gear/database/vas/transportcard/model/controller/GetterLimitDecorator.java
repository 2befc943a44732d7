/*
 * Replaces, rather than combines with, the wrapped getter's row limit.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller;

import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces.RawDataGetter;

public final class GetterLimitDecorator<T> extends GetterBaseDecorator<T> {
    public final int limit;

    public GetterLimitDecorator(RawDataGetter<T> getter, int limit) {
        super(getter);
        this.limit = limit;
    }

    @Nullable
    @Override
    public String getLimit() {
        // Zero or a negative value means no limit, so 5 gives "5" but 0 gives null.
        return limit <= 0 ? null : String.valueOf(limit);
    }
}
