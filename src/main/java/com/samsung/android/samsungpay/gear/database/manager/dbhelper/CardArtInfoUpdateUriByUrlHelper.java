/*
 * Sets a new cardArtUri and resets the retry count to 0 on every card-art row whose cardArtUrl
 * matches. A null URL makes getValues return null, so the update fails before the resolver is
 * called.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import unnamed.SPayContentUris;

public class CardArtInfoUpdateUriByUrlHelper extends CardArtInfoUpdateHelper {
    public String url;

    public CardArtInfoUpdateUriByUrlHelper(String url, String uri) {
        super(uri);
        this.url = url;
    }

    @Override
    public ContentValues getValues() {
        if ( url == null ) {
            return null;
        }
        // Returns the values built by the parent's uri-only constructor: the URI and a retry count
        // of 0.
        return values;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.cardArtInfoUri;
    }

    @Override
    public String getSelection() {
        return ( url == null ) ? null : "cardArtUrl = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        return ( url == null ) ? null : new String[] { url };
    }
}
