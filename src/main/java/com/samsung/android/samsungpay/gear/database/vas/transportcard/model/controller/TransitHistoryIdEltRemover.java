/*
 * Deletes one enrollment's history rows whose _id is at most maxId.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller;

import androidx.annotation.Nullable;

public class TransitHistoryIdEltRemover extends TransitHistoryRemover {
    public final int maxId;
    public TransitHistoryIdEltRemover(String enrollmentId, int maxId) {
        super(enrollmentId);
        this.maxId = maxId;
    }

    @Nullable
    @Override
    public String getSelection() {
        // The parent clause gains " AND _id <= ?", so with maxId 40 the arguments become the
        // enrollment ID then "40", in placeholder order.
        return super.getSelection()
                + " AND _id <= ?";
    }

    @Nullable
    @Override
    public String[] getSelectionArgs() {
        return new String[]{getEnrollmentId(), String.valueOf(maxId)};
    }

}
