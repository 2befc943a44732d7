/*
 * Stages column changes for partner info rows and matches them by enrollment id, type and name.
 * There are two construction paths. From a PartnerInfoVO, bindVO sets the three match keys and
 * stages every updatable column, using the same field mapping as the insert helper. From an
 * imageUrl and imageUri pair, only imageUri is staged and the match keys stay null. Every setter
 * writes into one shared ContentValues and returns this, so calls can be chained.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;

import unnamed.SPayContentUris;

public class PartnerInfoUpdateHelper
extends AbsUpdateHelper {
    public String enrollmentId;
    public String imageUrl;
    public String name;
    public String type;
    /**
     * getValues returns this map by reference, so setters called after construction change the
     * next update.
     */
    public final ContentValues values = new ContentValues();

    public PartnerInfoUpdateHelper(PartnerInfoVO partnerInfoVO) {
        super(null);
        this.bindVO(partnerInfoVO);
    }

    /**
     * On a null VO only enrollmentId is cleared, which alone makes getValues and both selection
     * methods return null.
     */
    public final void bindVO(PartnerInfoVO partnerInfoVO) {
        if (partnerInfoVO == null) {
            this.enrollmentId = null;
            return;
        }
        this.enrollmentId = partnerInfoVO.partnerId;
        this.type = partnerInfoVO.name;
        this.name = partnerInfoVO.url;
        this.setImageUrl(partnerInfoVO.logoUrl);
        this.setImageUri(partnerInfoVO.phone);
        this.setLinkUrl(partnerInfoVO.email);
        this.setUpdatedDate(partnerInfoVO.description);
        this.setDownloadRetryCount(partnerInfoVO.sortOrder);
    }

    /**
     * This path never sets enrollmentId, type or name, so this class's getValues and selection
     * methods return null for it. Within this code the imageUrl field is read only by
     * PartnerInfoUpdateUriByUrlHelper, which overrides those methods.
     */
    public PartnerInfoUpdateHelper(String imageUrl, String imageUri) {
        super(null);
        this.imageUrl = imageUrl;
        this.setImageUri(imageUri);
    }

    @Override
    public ContentValues getValues() {
        // All three keys must be non-null before the staged map is handed out. The same test
        // guards the selection and its arguments, so values are never returned without a matching
        // filter.
        if (this.enrollmentId == null || this.type == null || this.name == null) {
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
        if (this.enrollmentId == null || this.type == null || this.name == null) {
            return null;
        }
        return "enrollmentID = ? AND type = ? AND name = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.enrollmentId == null || this.type == null || this.name == null) {
            return null;
        }
        return new String[]{this.enrollmentId, this.type, this.name};
    }

    public PartnerInfoUpdateHelper setDownloadRetryCount(int count) {
        // ContentValues keeps one value per key, so a later call replaces the count staged
        // earlier, for example by bindVO.
        this.values.put("downloadRetryCount", count);
        return this;
    }

    public PartnerInfoUpdateHelper setImageUri(String imageUri) {
        // A null imageUri is staged as a null column value rather than skipped.
        this.values.put("imageUri", imageUri);
        return this;
    }

    public PartnerInfoUpdateHelper setImageUrl(String imageUrl) {
        this.values.put("imageUrl", imageUrl);
        return this;
    }

    public PartnerInfoUpdateHelper setLinkUrl(String linkUrl) {
        this.values.put("linkUrl", linkUrl);
        return this;
    }

    public PartnerInfoUpdateHelper setUpdatedDate(String updatedDate) {
        this.values.put("updatedDate", updatedDate);
        return this;
    }
}
