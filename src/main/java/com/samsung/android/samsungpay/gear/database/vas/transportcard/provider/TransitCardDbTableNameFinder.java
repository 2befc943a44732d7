/*
 * Maps content URIs to table names with UriMatcher: only the transit_history path under baseUri's
 * authority matches and gives "transit_history". Any other URI, including one with a row ID
 * appended, gives null.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider;

import android.content.UriMatcher;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.interfaces.DbTableNameFinder;

import java.util.Objects;

class TransitCardDbTableNameFinder extends UriMatcher implements DbTableNameFinder {

    private static final int PROVIDER_URI_ALL = 100;

    public TransitCardDbTableNameFinder() {
        super(UriMatcher.NO_MATCH);
        addURI(TransitCardDbConstant.baseUri.getAuthority(), "transit_history",
                PROVIDER_URI_ALL);
    }

    @Override
    public String getTableName(Uri uri) {
        Objects.requireNonNull(uri, "It is not expected that uri is null");
        switch (match(uri)) {
            case PROVIDER_URI_ALL:
                return "transit_history";

            default:
                return null;
        }
    }
}
