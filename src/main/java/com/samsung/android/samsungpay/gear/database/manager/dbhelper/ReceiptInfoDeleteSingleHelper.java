/*
 * Deletes one receipt by its transaction id, passing null data to the parent so that only the URI
 * is reused. A null receipt gives a null selection and null arguments.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.ReceiptInfoVOProxy;

public class ReceiptInfoDeleteSingleHelper
extends ReceiptInfoDeleteHelper {
    public final ReceiptInfoVO receipt;

    public ReceiptInfoDeleteSingleHelper(ReceiptInfoVO receiptInfoVO) {
        super(null);
        this.receipt = receiptInfoVO;
    }

    @Override
    public String getSelection() {
        if (this.receipt == null) {
            return null;
        }
        return "transactionID = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.receipt == null) {
            return null;
        }
        // The argument is the result of ReceiptInfoVOProxy's encrypt applied to the id under the
        // column name "transactionID", not the raw id.
        return new String[]{ReceiptInfoVOProxy.getInstance().encrypt("transactionID", this.receipt.transactionId)};
    }
}
