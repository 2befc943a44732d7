/*
 * Holds the content URIs; transitHistoryUri is baseUri with the path that
 * TransitCardDbTableNameFinder registers appended.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider;

import android.net.Uri;

public class TransitCardDbConstant {

    public static final Uri baseUri= Uri.parse("content://com.samsung.android.samsungpay.gear.vas.transportcarduk");

    public static final Uri transitHistoryUri = Uri.withAppendedPath(baseUri, "transit_history");
}
