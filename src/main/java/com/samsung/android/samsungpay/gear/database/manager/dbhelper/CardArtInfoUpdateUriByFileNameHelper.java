/*
 * Sets a new cardArtUri and resets donwloadRetryCount to 0 on every card-art row with the given
 * file name. Both values come from the parent's uri-only constructor. This class supplies only the
 * file-name key and the checks against a null file name.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import unnamed.SPayContentUris;

public class CardArtInfoUpdateUriByFileNameHelper extends CardArtInfoUpdateHelper {
    public String fileName;
    public String uri;

    public CardArtInfoUpdateUriByFileNameHelper(String fileName, String uri) {
        super(uri);
        // Stored for reference only. The value actually written was already placed in values by
        // the parent constructor.
        this.uri = uri;
        this.fileName = fileName;
    }

    @Override
    public ContentValues getValues() {
        // A null file name makes the update fail before the resolver is used.
        if ( fileName == null ) {
            return null;
        }
        return values;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.cardArtInfoUri;
    }

    @Override
    public String getSelection() {
        return ( fileName == null ) ? null : "cardArtFileName = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        return ( fileName == null ) ? null : new String[] { fileName };
    }
}
