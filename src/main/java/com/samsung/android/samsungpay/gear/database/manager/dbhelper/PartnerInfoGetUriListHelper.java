/*
 * Reuses the partner info reader to fetch rows by the imageUri column instead of by enrollment id.
 * The empty enrollment id given to the parent is never consulted, because both selection methods
 * are replaced. A null imageUri gives a null selection and null arguments.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;

import java.util.ArrayList;

public class PartnerInfoGetUriListHelper
extends PartnerInfoGetHelper {
    public String imageUri;

    public PartnerInfoGetUriListHelper(String imageUri, ArrayList<PartnerInfoVO> results) {
        super("", results);
        this.imageUri = imageUri;
    }

    @Override
    public String getSelection() {
        if (this.imageUri == null) {
            return null;
        }
        return "imageUri = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.imageUri == null) {
            return null;
        }
        return new String[]{this.imageUri};
    }
}
