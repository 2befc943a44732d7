/*
 * Narrows the all-rows issuer access key read to rows whose productId column equals a given value.
 * It reuses the parent's list handling and row parsing unchanged. execute rejects a null product
 * id with result code 1 before any of the parent's checks run.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IssuerAccessKeyVO;

import java.util.ArrayList;

public class IssuerAccessKeyGetByProductIdHelper
extends IssuerAccessKeyGetAllHelper {
    public final String productId;

    public IssuerAccessKeyGetByProductIdHelper(String productId, ArrayList<IssuerAccessKeyVO> results) {
        super(results);
        this.productId = productId;
    }

    @Override
    public RequestResult execute(ContentResolver contentResolver) {
        if (this.productId == null) {
            return this.createResult(1, "product id is null");
        }
        return super.execute(contentResolver);
    }

    /**
     * Clause and argument array are built as a pair, one placeholder and one value, and both are
     * null together when the id is null.
     */
    @Override
    public String getSelection() {
        if (this.productId == null) {
            return null;
        }
        return "productId = ? ";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.productId == null) {
            return null;
        }
        return new String[]{this.productId};
    }
}
