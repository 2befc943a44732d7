/*
 * Sets imageUri on partner info rows matching an enrollment id and type, staging the new value in
 * ContentValues at construction. setImageUri returns this, so more values can be chained onto the
 * same map.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import unnamed.SPayContentUris;

public class PartnerUribypatnerTypeUpdateHelper
extends AbsUpdateHelper {
    public final String enrollmentId;
    public String type;
    public final ContentValues values;

    public PartnerUribypatnerTypeUpdateHelper(String enrollmentId, String imageUri, String type) {
        super(null);
        this.values = new ContentValues();
        this.enrollmentId = enrollmentId;
        this.type = type;
        this.setImageUri(imageUri);
    }

    @Override
    public ContentValues getValues() {
        // Only enrollmentId is tested here, while the selection also needs type. With a null type,
        // getValues still returns the staged row but getSelection and getSelectionArgs return
        // null.
        if (this.enrollmentId == null) {
            return null;
        }
        return this.values;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.partnerInfoUri;
    }

    @Override
    public String getSelection() {
        if (this.enrollmentId == null || this.type == null) {
            return null;
        }
        return "enrollmentID = ? AND type = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.enrollmentId == null || this.type == null) {
            return null;
        }
        return new String[]{this.enrollmentId, this.type};
    }

    public PartnerUribypatnerTypeUpdateHelper setImageUri(String imageUri) {
        // A null imageUri is stored as a null column value, not left out.
        this.values.put("imageUri", imageUri);
        return this;
    }
}
