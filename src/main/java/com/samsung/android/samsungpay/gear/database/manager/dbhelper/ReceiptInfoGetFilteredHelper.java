/*
 * Reads a card's receipts into the caller's list through the parent's selection and row builder.
 * It skips declined purchases, optionally drops receipts older than a day limit, and keeps the
 * list ordered newest first by approval date. It then trims the list to a maximum count. A null
 * list or null locale stops the read before any row is taken, although the locale is not otherwise
 * read.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.database.Cursor;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.DateUtil;
import unnamed.Logger2;

public class ReceiptInfoGetFilteredHelper
extends ReceiptInfoGetHelper {
    public final Locale locale;
    public final int maxAgeDays;
    public final int maxCount;

    public ReceiptInfoGetFilteredHelper(CardInfoVO cardInfoVO, Locale locale, int maxAgeDays, int maxCount, ArrayList<ReceiptInfoVO> receipts) {
        super(cardInfoVO, receipts);
        this.locale = locale;
        // Negative limits are normalised to -1, for example -5 becomes -1. Zero is kept as 0, and
        // readCursor treats both -1 and 0 as no limit.
        this.maxAgeDays = maxAgeDays < 0 ? -1 : maxAgeDays;
        this.maxCount = maxCount < 0 ? -1 : maxCount;
    }

    // Keeps the list ordered newest first by transaction date.
    public static void insertSorted(ReceiptInfoVO receiptInfoVO, ArrayList<ReceiptInfoVO> receipts) {
        // Scanning from the front, the receipt goes before the first entry whose parsed date is
        // strictly earlier. Equal dates keep arrival order, and entries whose date does not parse
        // are passed over. For example, with dates 5, 3 and 1 a receipt dated 4 lands at index 1.
        if (receiptInfoVO == null) {
            return;
        }
        if (receipts == null) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(receiptInfoVO.approvalDate);
        Date date = DateUtil.parseDate(stringBuffer.toString());
        int index = 0;
        while (index < receipts.size()) {
            stringBuffer.setLength(0);
            stringBuffer.append(receipts.get(index).approvalDate);
            Date entryDate = DateUtil.parseDate(stringBuffer.toString());
            if (entryDate != null && entryDate.before(date)) {
                receipts.add(index, receiptInfoVO);
                break;
            }
            ++index;
        }
        // The index equals the size only when no earlier-dated entry was found, which includes an
        // empty list. After an insert the list has grown past the index, so this append does not
        // run twice.
        if (index == receipts.size()) {
            receipts.add(receiptInfoVO);
        }
        stringBuffer.setLength(0);
    }

    public final boolean isDeclinedPurchase(ReceiptInfoVO receiptInfoVO) {
        // The constants are on the left and the comparison ignores case, so a null type or status
        // gives false and the receipt is kept.
        return "Purchase".equalsIgnoreCase(receiptInfoVO.transactionType) && "Declined".equalsIgnoreCase(receiptInfoVO.transactionStatus);
    }

    @Override
    public String getSelection() {
        return super.getSelection();
    }

    @Override
    public String[] getSelectionArgs() {
        return super.getSelectionArgs();
    }

    @Override
    public boolean readCursor(Cursor cursor) {
        if (this.receipts != null) {
            if (this.locale == null) {
                return false;
            }
            Date cutoff = null;
            boolean filterByAge = false;
            StringBuffer stringBuffer = new StringBuffer();
            // The cutoff is fixed once before the loop as now minus maxAgeDays calendar days. For
            // example, 7 days gives the same time of day one week earlier.
            if (this.maxAgeDays != -1 && this.maxAgeDays > 0) {
                Date now = new Date(System.currentTimeMillis());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                calendar.add(Calendar.DATE, -this.maxAgeDays);
                cutoff = calendar.getTime();
                filterByAge = true;
            }
            while (cursor.moveToNext()) {
                ReceiptInfoVO receiptInfoVO = ReceiptInfoGetHelper.buildFromCursor(cursor);
                if (this.isDeclinedPurchase(receiptInfoVO)) {
                    Logger2.logInfo("ReceiptInfoGetFilteredHelper", "onGetData : SKIP - " + receiptInfoVO.transactionStatus);
                    continue;
                }
                if (filterByAge) {
                    stringBuffer.setLength(0);
                    stringBuffer.append(receiptInfoVO.approvalDate);
                    Date date = DateUtil.parseDate(stringBuffer.toString());
                    // A receipt is kept only if its date parses and is strictly after the cutoff;
                    // one dated exactly at the cutoff, or with an unparseable date, is dropped.
                    if (date == null || !date.after(cutoff)) continue;
                    ReceiptInfoGetFilteredHelper.insertSorted(receiptInfoVO, this.receipts);
                    continue;
                }
                ReceiptInfoGetFilteredHelper.insertSorted(receiptInfoVO, this.receipts);
            }
            // Trimming runs after every row is placed in date order, so removing from the end
            // drops the oldest. For example, 12 kept receipts with maxCount 10 loses the last two.
            if (this.maxCount != -1 && this.maxCount > 0) {
                while (this.receipts.size() > this.maxCount) {
                    this.receipts.remove(this.receipts.size() - 1);
                }
            }
            stringBuffer.setLength(0);
            return true;
        }
        return false;
    }
}
