/*
 * Lists receipts with one transactionID across all cards, reusing the parent's list handling and
 * row mapping but replacing its filter.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.ReceiptInfoVOProxy;

import java.util.ArrayList;

public class ReceiptInfoListGetByTransactionIdHelper extends ReceiptInfoGetHelper {
    /**
     * Separate from the parent's transactionId, which stays null here. A null value here gives no
     * selection and no args, so no transaction filter applies.
     */
    public final String transactionId;

    @Override
    public String getSelection() {
        if (this.transactionId == null) {
            return null;
        }
        return "transactionID = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.transactionId == null) {
            return null;
        }
        return new String[]{ReceiptInfoVOProxy.getInstance().toQueryValue("transactionID", this.transactionId)};
    }

    public ReceiptInfoListGetByTransactionIdHelper(String transactionId, ArrayList<ReceiptInfoVO> arrayList) {
        super(arrayList);
        this.transactionId = transactionId;
    }
}
