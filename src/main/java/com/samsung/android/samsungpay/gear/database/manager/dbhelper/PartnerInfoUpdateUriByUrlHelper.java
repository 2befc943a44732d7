/*
 * Updates partner info rows whose imageUrl equals a given URL. Only the new imageUri is staged,
 * through the parent's two-string constructor. getValues and both selection methods test imageUrl
 * instead of the parent's three keys, which this path never sets.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;

public class PartnerInfoUpdateUriByUrlHelper
extends PartnerInfoUpdateHelper {
    public ContentValues values2;

    public PartnerInfoUpdateUriByUrlHelper(String imageUrl, String imageUri) {
        super(imageUrl, imageUri);
    }

    @Override
    public ContentValues getValues() {
        if (this.imageUrl == null) {
            return null;
        }
        return this.values;
    }

    @Override
    public String getSelection() {
        if (this.imageUrl == null) {
            return null;
        }
        // The match uses the imageUrl field, not the imageUrl column value staged by setImageUrl,
        // which this path never calls.
        return "imageUrl = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.imageUrl == null) {
            return null;
        }
        return new String[]{this.imageUrl};
    }
}
