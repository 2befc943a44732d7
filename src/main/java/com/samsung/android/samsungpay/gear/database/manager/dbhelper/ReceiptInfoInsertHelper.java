/*
 * Builds the ContentValues for inserting one ReceiptInfoVO as a row at the receipt content URI.
 * getValues starts from the base class's default values and adds every receipt field under its
 * column key. Values are encoded through the shared ReceiptInfoVOProxy, so the get helpers can
 * decode them with the matching read calls.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.AbsVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.ReceiptInfoVOProxy;

import unnamed.SPayContentUris;

public class ReceiptInfoInsertHelper extends AbsInsertHelper {
    @Override
    public ContentValues getValues() {
        // Returns null when the attached data is not a ReceiptInfoVO, leaving nothing to insert.
        ReceiptInfoVO vo = ReceiptInfoVO.from(getData());
        if (vo == null) {
            return null;
        }
        AbsVOProxy proxy = ReceiptInfoVOProxy.getInstance();
        ContentValues defaultValues = getDefaultValues();
        // tokenID is the only field written without the proxy. ReceiptInfoGetHelper matches on it
        // with the raw cardId and reads column 1 back raw, so all three places use the plain
        // value.
        defaultValues.put("tokenID", vo.tokenId);
        proxy.putString(defaultValues, "approvalDate", vo.approvalDate);
        proxy.putString(defaultValues, "approvalTime", vo.approvalTime);
        proxy.putString(defaultValues, "merchant", vo.merchant);
        proxy.putString(defaultValues, "phoneNumber", vo.phoneNumber);
        proxy.putString(defaultValues, "amount", vo.amount);
        proxy.putString(defaultValues, "approvalNum", vo.approvalNum);
        proxy.putString(defaultValues, "cardName", vo.cardName);
        proxy.putString(defaultValues, "tokenNumber", vo.tokenNumber);
        proxy.putString(defaultValues, "transactionID", vo.transactionId);
        proxy.putString(defaultValues, "transactionType", vo.transactionType);
        proxy.putString(defaultValues, "currencyCode", vo.currencyCode);
        proxy.putString(defaultValues, "transactionStatus", vo.transactionStatus);
        // Only industryCatgCode, industryCode and stamp go through putNumber, and the get helper
        // decodes the matching columns with readNumber, so moving a field between string and
        // number needs both sides changed.
        proxy.putNumber(defaultValues, "industryCatgCode", vo.industryCategoryCode);
        proxy.putString(defaultValues, "industryCatgName", vo.industryCategoryName);
        proxy.putNumber(defaultValues, "industryCode", vo.industryCode);
        proxy.putString(defaultValues, "industryName", vo.industryName);
        proxy.putString(defaultValues, "tokenRefId", vo.tokenRefId);
        proxy.putNumber(defaultValues, "stamp", vo.stamp);
        proxy.putString(defaultValues, "merchantCategoryCode", vo.merchantCategoryCode);
        proxy.putString(defaultValues, "merchantCountryCode", vo.merchantCountryCode);
        proxy.putString(defaultValues, "merchantTown", vo.merchantTown);
        proxy.putString(defaultValues, "originalAmount", vo.originalAmount);
        proxy.putString(defaultValues, "originalCurrencyCode", vo.originalCurrencyCode);
        proxy.putString(defaultValues, "originalFxRate", vo.originalFxRate);
        proxy.putString(defaultValues, "loanId", vo.loanId);
        proxy.putString(defaultValues, "merchantId", vo.merchantId);
        proxy.putString(defaultValues, "bookingDate", vo.bookingDate);
        proxy.putString(defaultValues, "valueDate", vo.valueDate);
        proxy.putString(defaultValues, "senderName", vo.senderName);
        // Some keys, such as senderIBAN, are spelled differently from their field names; it is the
        // key, not the field name, that chooses the column written.
        proxy.putString(defaultValues, "senderIBAN", vo.senderIban);
        proxy.putString(defaultValues, "receiverName", vo.receiverName);
        proxy.putString(defaultValues, "receiverIBAN", vo.receiverIban);
        proxy.putString(defaultValues, "mandateReference", vo.mandateReference);
        proxy.putString(defaultValues, "fxMarkUpFee", vo.fxMarkUpFee);
        proxy.putString(defaultValues, "promotionId", vo.promotionId);
        proxy.putString(defaultValues, "promotionInterestRate", vo.promotionInterestRate);
        return defaultValues;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.receiptInfoUri;
    }

    public ReceiptInfoInsertHelper(ReceiptInfoVO vo) {
        super(vo);
    }
}
