/*
 * Updates receipt rows that match a transactionID at the receipt content URI. Callers chain the
 * setters, each of which encodes one column into the values map through ReceiptInfoVOProxy, and
 * then call execute. execute refuses to run without an id; otherwise the base class applies the
 * update using getSelection, getSelectionArgs and getValues.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.ReceiptInfoVOProxy;

import unnamed.SPayContentUris;

public class ReceiptInfoUpdateHelper extends AbsUpdateHelper {
    public final String transactionId;
    /**
     * Starts empty and holds only the columns set before execute; any column not set is left out
     * of the update.
     */
    public final ContentValues values;

    public ReceiptInfoUpdateHelper(String transactionId) {
        super(null);
        this.transactionId = transactionId;
        this.values = new ContentValues();
    }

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
        // The id is encoded with toQueryValue so it matches the form in which the insert helper
        // stored transactionID through the proxy.
        return new String[]{ReceiptInfoVOProxy.getInstance().toQueryValue("transactionID", this.transactionId)};
    }

    @Override
    public ContentValues getValues() {
        return this.values;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.receiptInfoUri;
    }

    @Override
    public RequestResult execute(ContentResolver contentResolver) {
        // Code 1 stops the call here, so the base never runs with the null selection and args that
        // a null id produces.
        if (this.transactionId == null) {
            return createResult(1, "Id is null");
        }
        return super.execute(contentResolver);
    }

    /**
     * Null keys or values are dropped silently, so passing null to most setters leaves that column
     * out of the update instead of clearing it. Example: setAmount(null) changes nothing.
     */
    public void putValue(String key, String value) {
        ContentValues values = getValues();
        if (values != null && key != null && value != null) {
            ReceiptInfoVOProxy.getInstance().putString(values, key, value);
        }
    }

    public ReceiptInfoUpdateHelper setTransactionStatus(String value) {
        putValue("transactionStatus", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setBookingDate(String value) {
        putValue("bookingDate", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setValueDate(String value) {
        putValue("valueDate", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setSenderName(String value) {
        putValue("senderName", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setSenderIban(String value) {
        putValue("senderIBAN", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setReceiverName(String value) {
        putValue("receiverName", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setReceiverIban(String value) {
        putValue("receiverIBAN", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setMandateReference(String value) {
        putValue("mandateReference", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setTransactionType(String value) {
        putValue("transactionType", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setMerchantId(String value) {
        putValue("merchantId", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setAmount(String value) {
        putValue("amount", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setOriginalAmount(String value) {
        putValue("originalAmount", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setApprovalNum(String value) {
        putValue("approvalNum", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setApprovalDate(String value) {
        putValue("approvalDate", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setApprovalTime(String value) {
        putValue("approvalTime", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setLoanId(String value) {
        putValue("loanId", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setPromotionId(String value) {
        // Unlike the other setters, this one turns null into "", so the column is still written
        // and the stored promotion id is overwritten with an empty string.
        if (value == null) {
            value = "";
        }
        putValue("promotionId", value);
        return this;
    }

    public ReceiptInfoUpdateHelper setPromotionInterestRate(String value) {
        // Same null-to-empty rule as setPromotionId, so null overwrites the stored rate with "".
        if (value == null) {
            value = "";
        }
        putValue("promotionInterestRate", value);
        return this;
    }
}
