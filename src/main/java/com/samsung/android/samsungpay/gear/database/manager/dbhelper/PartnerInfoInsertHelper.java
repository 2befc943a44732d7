/*
 * Produces the insert row for one PartnerInfoVO at SPayContentUris.partnerInfoUri, copying each VO
 * field into one column.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;

import unnamed.SPayContentUris;

public class PartnerInfoInsertHelper
extends AbsInsertHelper {
    public PartnerInfoInsertHelper(PartnerInfoVO partnerInfoVO) {
        super(partnerInfoVO);
    }

    @Override
    public ContentValues getValues() {
        PartnerInfoVO partnerInfoVO = PartnerInfoVO.toPartnerInfo(this.getData());
        // A data object that toPartnerInfo cannot convert yields null instead of an empty row.
        if (partnerInfoVO == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        // Columns are filled by position, not by matching names: type takes name, name takes url,
        // imageUri takes phone, linkUrl takes email, updatedDate takes description, and
        // downloadRetryCount takes sortOrder. PartnerInfoUpdateHelper.bindVO applies the same
        // mapping.
        contentValues.put("enrollmentID", partnerInfoVO.partnerId);
        contentValues.put("type", partnerInfoVO.name);
        contentValues.put("name", partnerInfoVO.url);
        contentValues.put("imageUrl", partnerInfoVO.logoUrl);
        contentValues.put("imageUri", partnerInfoVO.phone);
        contentValues.put("linkUrl", partnerInfoVO.email);
        contentValues.put("updatedDate", partnerInfoVO.description);
        contentValues.put("downloadRetryCount", partnerInfoVO.sortOrder);
        return contentValues;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.partnerInfoUri;
    }
}
