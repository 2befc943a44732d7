/*
 * Narrows the history query to the rows of one enrollment ID, bound as a ? parameter; projection,
 * order and limit stay null unless a decorator adds them.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller;

import androidx.annotation.Nullable;

import java.util.Objects;

public class TransitHistoryGetter extends TransitHistoryAllGetter {
    public final String enrollmentId;

    public TransitHistoryGetter(String enrollmentId) {
        Objects.requireNonNull(enrollmentId, "It is not expected that enrollmentId is null");
        this.enrollmentId = enrollmentId;
    }


    @Nullable
    @Override
    public String[] getSelectionArgs() {
        return new String[]{enrollmentId};
    }

    @Nullable
    @Override
    public String getSelection() {
        return "enrollmentId = ? ";
    }

}
