/*
 * Produces the insert row for one IssuerAccessKeyVO at SPayContentUris.issuerAccessKeyUri. The
 * VO's issuerId goes into the productId column. Its accessKey is stored as the result of
 * IssuerAccessKeyVOProxy's encrypt rather than as the raw value.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IssuerAccessKeyVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.IssuerAccessKeyVOProxy;

import unnamed.SPayContentUris;

public class IssuerAccessKeyInsertHelper
extends AbsInsertHelper {
    public IssuerAccessKeyInsertHelper(IssuerAccessKeyVO issuerAccessKeyVO) {
        super(issuerAccessKeyVO);
    }

    @Override
    public ContentValues getValues() {
        IssuerAccessKeyVO issuerAccessKeyVO = IssuerAccessKeyVO.toIssuerAccessKey(this.getData());
        // A data object that toIssuerAccessKey cannot turn into a VO yields null values rather
        // than an empty row.
        if (issuerAccessKeyVO == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("productId", issuerAccessKeyVO.issuerId);
        // The column name "accessKey" is handed to encrypt together with the value.
        contentValues.put("accessKey", IssuerAccessKeyVOProxy.getInstance().encrypt("accessKey", issuerAccessKeyVO.accessKey));
        return contentValues;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.issuerAccessKeyUri;
    }
}
