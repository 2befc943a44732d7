/*
 * Maps a content URI to the name of the database table it addresses.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.interfaces;

import android.net.Uri;

public interface DbTableNameFinder {
    String getTableName(Uri uri);
}
