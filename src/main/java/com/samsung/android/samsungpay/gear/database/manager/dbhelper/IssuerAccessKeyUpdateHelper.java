/*
 * Updates the accessKey of the issuer access key row whose productId matches a bound VO's
 * issuerId. The constructor calls bindVO, which records the product id and then stages the key in
 * the shared values map through setAccessKey and putValue. getValues and getSelectionArgs return
 * null while productId is null.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IssuerAccessKeyVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.IssuerAccessKeyVOProxy;

import unnamed.SPayContentUris;

public class IssuerAccessKeyUpdateHelper
extends AbsUpdateHelper {
    /**
     * These are the staged column values, and getValues returns this same map, so a later
     * setAccessKey call changes what the update writes.
     */
    public final ContentValues values = new ContentValues();
    public String productId;

    public IssuerAccessKeyUpdateHelper(IssuerAccessKeyVO issuerAccessKeyVO) {
        super(null);
        this.bindVO(issuerAccessKeyVO);
    }

    /**
     * With a null VO only productId is cleared; values already staged in the map stay in place.
     */
    public final void bindVO(IssuerAccessKeyVO issuerAccessKeyVO) {
        if (issuerAccessKeyVO != null) {
            this.productId = issuerAccessKeyVO.issuerId;
            // productId must be set before this call, because putValue reads the map through
            // getValues, which returns null while productId is null. A key set before binding
            // would be silently dropped.
            this.setAccessKey(issuerAccessKeyVO.accessKey);
            return;
        }
        this.productId = null;
    }

    @Override
    public ContentValues getValues() {
        if (this.productId == null) {
            return null;
        }
        return this.values;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.issuerAccessKeyUri;
    }

    @Override
    public String getSelection() {
        return "productId = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.productId == null) {
            return null;
        }
        return new String[]{this.productId};
    }

    public void putValue(String key, String value) {
        ContentValues contentValues = this.getValues();
        // A null key or value is ignored, so a null accessKey leaves the column out of the update
        // instead of writing null.
        if (contentValues == null || key == null || value == null) {
            return;
        }
        contentValues.put(key, IssuerAccessKeyVOProxy.getInstance().encrypt(key, value));
    }

    public IssuerAccessKeyUpdateHelper setAccessKey(String accessKey) {
        this.putValue("accessKey", accessKey);
        return this;
    }
}
