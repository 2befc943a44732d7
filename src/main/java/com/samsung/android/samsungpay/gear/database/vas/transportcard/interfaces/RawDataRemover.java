/*
 * Describes a delete: the target URI plus a selection and its arguments choosing which rows go.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RawDataRemover {
    @NonNull
    Uri getUri();
    @Nullable
    String getSelection();
    @Nullable
    String[] getSelectionArgs();
}
