/*
 * Describes one row to insert: the content URI of its table and the column values to store.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces;

import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.NonNull;

public interface RawDataAdder {
    @NonNull
    Uri getUri();
    @NonNull
    ContentValues getValues();
}
