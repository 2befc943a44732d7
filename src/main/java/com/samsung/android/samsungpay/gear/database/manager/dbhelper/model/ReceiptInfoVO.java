/*
 * Holds one receipt row and carries it across a Parcel. A receipt is built from its column values
 * or read back from a Parcel. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, so a new field has to go in at the same place in both. merchantZip is sent
 * through the parcel although the table does not store it. skipped and partialReversal are never
 * written, so a receipt rebuilt from a parcel has both false. from narrows a generic RowData to
 * this type; getUniqueKey and getCardId give the transaction id and the card token.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

/**
 * One row of the receipt table: a transaction made with the card whose token is tokenId. The
 * fields follow the column order ReceiptInfoGetHelper reads (tokenRefId before stamp).
 */
public class ReceiptInfoVO extends RowData implements Parcelable {

    /**
     * The token of the card that made the transaction; getCardId returns this value.
     */
    public String tokenId;

    public String approvalDate;

    public String approvalTime;

    public String merchant;

    public String phoneNumber;

    public String amount;

    public String approvalNum;

    public String cardName;

    public String tokenNumber;

    public String transactionId;

    public String transactionType;

    public String currencyCode;

    public String transactionStatus;

    /**
     * Stored and parcelled as an int, unlike the neighbouring text columns; the Parcel code uses
     * writeInt and readInt for it.
     */
    public int industryCategoryCode;

    public String industryCategoryName;

    public int industryCode;

    public String industryName;

    public String tokenRefId;

    /**
     * The last column of the first nineteen, also an int; the eighteen columns after it are filled
     * by the longer constructor or as "" by the shorter one.
     */
    public int stamp;

    public String merchantCategoryCode;

    public String merchantCountryCode;

    public String merchantTown;

    public String originalAmount;

    public String originalCurrencyCode;

    public String originalFxRate;

    public String loanId;

    public String merchantId;

    public String bookingDate;

    public String valueDate;

    public String senderName;

    public String senderIban;

    public String receiverName;

    public String receiverIban;

    public String mandateReference;

    public String fxMarkUpFee;

    public String promotionId;

    public String promotionInterestRate;

    // Post code of the merchant; not stored in the table
    public String merchantZip;

    // Not stored in the table either: a receipt left out of the rewards forwarding, and one that
    // only partly reverses an earlier amount (set by the receipt merge)
    public boolean skipped;

    public boolean partialReversal;

    /**
     * The first nineteen columns; the Solaris columns after stamp start empty.
     */
    public ReceiptInfoVO(String tokenId, String approvalDate, String approvalTime, String merchant,
            String phoneNumber, String amount, String approvalNum, String cardName, String tokenNumber,
            String transactionId, String transactionType, String currencyCode, String transactionStatus,
            int industryCategoryCode, String industryCategoryName, int industryCode, String industryName,
            String tokenRefId, int stamp) {
        // Passes "" for each of the eighteen columns from merchantCategoryCode through
        // promotionInterestRate (nine on each of the two lines), so those fields are empty strings
        // rather than null. merchantZip is not set here and stays null.
        this(tokenId, approvalDate, approvalTime, merchant, phoneNumber, amount, approvalNum, cardName, tokenNumber,
                transactionId, transactionType, currencyCode, transactionStatus, industryCategoryCode,
                industryCategoryName, industryCode, industryName, tokenRefId, stamp, "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "");
    }

    /**
     * Assigns each argument to the field of the same name, in the table's column order.
     * merchantZip, skipped and partialReversal are not parameters, so they keep their defaults
     * (null, false, false) until someone sets them.
     */
    public ReceiptInfoVO(String tokenId, String approvalDate, String approvalTime, String merchant,
            String phoneNumber, String amount, String approvalNum, String cardName, String tokenNumber,
            String transactionId, String transactionType, String currencyCode, String transactionStatus,
            int industryCategoryCode, String industryCategoryName, int industryCode, String industryName,
            String tokenRefId, int stamp, String merchantCategoryCode, String merchantCountryCode,
            String merchantTown, String originalAmount, String originalCurrencyCode, String originalFxRate,
            String loanId, String merchantId, String bookingDate, String valueDate, String senderName,
            String senderIban, String receiverName, String receiverIban, String mandateReference, String fxMarkUpFee,
            String promotionId, String promotionInterestRate) {
        this.tokenId = tokenId;
        this.approvalDate = approvalDate;
        this.approvalTime = approvalTime;
        this.merchant = merchant;
        this.phoneNumber = phoneNumber;
        this.amount = amount;
        this.approvalNum = approvalNum;
        this.cardName = cardName;
        this.tokenNumber = tokenNumber;
        this.transactionId = transactionId;
        this.transactionType = transactionType;
        this.currencyCode = currencyCode;
        this.transactionStatus = transactionStatus;
        this.industryCategoryCode = industryCategoryCode;
        this.industryCategoryName = industryCategoryName;
        this.industryCode = industryCode;
        this.industryName = industryName;
        this.tokenRefId = tokenRefId;
        this.stamp = stamp;
        this.merchantCategoryCode = merchantCategoryCode;
        this.merchantCountryCode = merchantCountryCode;
        this.merchantTown = merchantTown;
        this.originalAmount = originalAmount;
        this.originalCurrencyCode = originalCurrencyCode;
        this.originalFxRate = originalFxRate;
        this.loanId = loanId;
        this.merchantId = merchantId;
        this.bookingDate = bookingDate;
        this.valueDate = valueDate;
        this.senderName = senderName;
        this.senderIban = senderIban;
        this.receiverName = receiverName;
        this.receiverIban = receiverIban;
        this.mandateReference = mandateReference;
        this.fxMarkUpFee = fxMarkUpFee;
        this.promotionId = promotionId;
        this.promotionInterestRate = promotionInterestRate;
    }

    /**
     * Reads a receipt written by writeToParcel, field by field in the same order.
     */
    protected ReceiptInfoVO(Parcel in) {
        // A Parcel carries no field names, only a sequence of values. If one read here is moved or
        // dropped, every later field receives its neighbour's value. For example, swapping tokenId
        // and approvalDate would put the date into tokenId.
        tokenId = in.readString();
        approvalDate = in.readString();
        approvalTime = in.readString();
        merchant = in.readString();
        phoneNumber = in.readString();
        amount = in.readString();
        approvalNum = in.readString();
        cardName = in.readString();
        tokenNumber = in.readString();
        transactionId = in.readString();
        transactionType = in.readString();
        currencyCode = in.readString();
        transactionStatus = in.readString();
        // One of three readInt calls; the others are industryCode and stamp. Each must sit at the
        // same position as the matching writeInt, or the reads that follow get misaligned.
        industryCategoryCode = in.readInt();
        industryCategoryName = in.readString();
        industryCode = in.readInt();
        industryName = in.readString();
        tokenRefId = in.readString();
        stamp = in.readInt();
        merchantCategoryCode = in.readString();
        merchantCountryCode = in.readString();
        merchantTown = in.readString();
        originalAmount = in.readString();
        originalCurrencyCode = in.readString();
        originalFxRate = in.readString();
        loanId = in.readString();
        merchantId = in.readString();
        bookingDate = in.readString();
        valueDate = in.readString();
        senderName = in.readString();
        senderIban = in.readString();
        receiverName = in.readString();
        receiverIban = in.readString();
        mandateReference = in.readString();
        fxMarkUpFee = in.readString();
        promotionId = in.readString();
        promotionInterestRate = in.readString();
        // Read last because writeToParcel writes it last, after all thirty-seven constructor
        // fields.
        merchantZip = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes thirty-eight values: thirty-five strings and three ints (industryCategoryCode,
        // industryCode, stamp). The Parcel constructor reads them back in exactly this order.
        dest.writeString(tokenId);
        dest.writeString(approvalDate);
        dest.writeString(approvalTime);
        dest.writeString(merchant);
        dest.writeString(phoneNumber);
        dest.writeString(amount);
        dest.writeString(approvalNum);
        dest.writeString(cardName);
        dest.writeString(tokenNumber);
        dest.writeString(transactionId);
        dest.writeString(transactionType);
        dest.writeString(currencyCode);
        dest.writeString(transactionStatus);
        dest.writeInt(industryCategoryCode);
        dest.writeString(industryCategoryName);
        dest.writeInt(industryCode);
        dest.writeString(industryName);
        dest.writeString(tokenRefId);
        dest.writeInt(stamp);
        dest.writeString(merchantCategoryCode);
        dest.writeString(merchantCountryCode);
        dest.writeString(merchantTown);
        dest.writeString(originalAmount);
        dest.writeString(originalCurrencyCode);
        dest.writeString(originalFxRate);
        dest.writeString(loanId);
        dest.writeString(merchantId);
        dest.writeString(bookingDate);
        dest.writeString(valueDate);
        dest.writeString(senderName);
        dest.writeString(senderIban);
        dest.writeString(receiverName);
        dest.writeString(receiverIban);
        dest.writeString(mandateReference);
        dest.writeString(fxMarkUpFee);
        dest.writeString(promotionId);
        dest.writeString(promotionInterestRate);
        dest.writeString(merchantZip);
    }

    /**
     * Returns 0 because no field is a file descriptor; every field is a String or an int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild a ReceiptInfoVO that was sent as a
     * Parcelable. createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<ReceiptInfoVO> CREATOR = new Creator<ReceiptInfoVO>() {
        @Override
        public ReceiptInfoVO createFromParcel(Parcel in) {
            return new ReceiptInfoVO(in);
        }

        @Override
        public ReceiptInfoVO[] newArray(int size) {
            // The array comes back filled with nulls; the caller fills the elements.
            return new ReceiptInfoVO[size];
        }
    };

    /**
     * The receipt inside rowData, or null when it holds another kind of row.
     */
    public static ReceiptInfoVO from(RowData rowData) {
        // instanceof is false for null, so a null rowData also returns null instead of throwing.
        if (rowData instanceof ReceiptInfoVO) {
            return (ReceiptInfoVO) rowData;
        }
        return null;
    }

    // Receipts are matched by their transaction id
    public String getUniqueKey() {
        // A receipt built with a null transactionId returns null here.
        return transactionId;
    }

    // The card the receipt belongs to, as stored in the first column
    public String getCardId() {
        return tokenId;
    }

    @Override
    public String toString() {
        // Prints only the card token, the transaction id, type and status, the approval date and
        // time, merchant, amount and currency. The other columns, including the sender and
        // receiver names and IBANs, do not appear in the output.
        return "ReceiptInfoVO{tokenId=" + tokenId + ", transactionId=" + transactionId + ", transactionType=" + transactionType
                + ", transactionStatus=" + transactionStatus + ", approvalDate=" + approvalDate + ", approvalTime=" + approvalTime
                + ", merchant=" + merchant + ", amount=" + amount + ", currencyCode=" + currencyCode + "}";
    }
}
