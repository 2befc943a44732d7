/*
 * Deletes every transit history row that belongs to one enrollment ID, matched through a bound ?
 * parameter.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces.RawDataRemover;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.TransitCardDbConstant;

import java.util.Objects;

public class TransitHistoryRemover implements RawDataRemover {
    public final String enrollmentId;
    public TransitHistoryRemover(String enrollmentId) {
        Objects.requireNonNull(enrollmentId, "It is not expected that enrollmentId is null");
        this.enrollmentId = enrollmentId;
    }

    @NonNull
    @Override
    public Uri getUri() {
        return TransitCardDbConstant.transitHistoryUri;
    }

    @Nullable
    @Override
    public String getSelection() {
        // TransitHistoryIdEltRemover appends to this clause and rebuilds the argument array, so
        // placeholder count and order must stay in step with getSelectionArgs.
        return "enrollmentId = ? ";
    }

    @Nullable
    @Override
    public String[] getSelectionArgs() {
        return new String[]{enrollmentId};
    }
    
    /**
     * Lets subclasses that rebuild the argument array put the enrollment ID first.
     */
    public String getEnrollmentId() {
        return enrollmentId;
    }
}
