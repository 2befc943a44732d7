/*
 * Adds a descending sort on one column after whatever order the wrapped getter already asks for.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller;

import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces.RawDataGetter;

import java.util.Objects;

public final class GetterDescOrderByDecorator<T> extends GetterBaseDecorator<T> {
    public final String orderBy;

    public GetterDescOrderByDecorator(RawDataGetter<T> getter, String orderBy) {
        super(getter);
        Objects.requireNonNull(orderBy, "It is not expected that orderBy is null");
        this.orderBy = orderBy;
    }

    @Nullable
    @Override
    public String getSortOrder() {
        // For orderBy "_id": a null or empty inner order gives "_id DESC", while an inner order of
        // "date" gives "date, _id DESC".
        String superSorOrder = super.getSortOrder();
        return (superSorOrder == null || superSorOrder.isEmpty())
                ? orderBy + " DESC"
                : superSorOrder + ", " + orderBy + " DESC";
    }
}
