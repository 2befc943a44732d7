/*
 * Deletes every card-art row whose enrollmentId matches the given id. The id is kept in a field,
 * so no row data is passed up.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.net.Uri;

import unnamed.SPayContentUris;

public class CardArtInfoDeleteByEnrollmentIdHelper extends AbsDeleteHelper {
    public final String enrollmentId;

    public CardArtInfoDeleteByEnrollmentIdHelper(String enrollmentId) {
        super(null);
        this.enrollmentId = enrollmentId;
    }

    @Override
    public RequestResult execute(ContentResolver cr) {
        // Only delegates to AbsDeleteHelper, so the result is that class's delete outcome.
        return super.execute(cr);
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.cardArtInfoUri;
    }

    @Override
    public String getSelection() {
        return ( enrollmentId == null ) ? null : "enrollmentId = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        return ( enrollmentId == null ) ? null : new String[] { enrollmentId };
    }
}
