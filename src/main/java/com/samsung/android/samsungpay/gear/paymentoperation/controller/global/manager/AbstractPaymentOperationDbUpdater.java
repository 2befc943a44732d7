/*
 * Reconciles locally stored cards and receipts with incoming lists, writing through the
 * SpayCardManager singleton. syncCards walks a diff of remote keys against stored enrollment ids,
 * inserting new cards and refreshing changed ones, and updateTokenInfo2 writes token fields for
 * one enrollment. mergeReceipts compares each incoming receipt with the cached receipts in
 * mArrayReceiptInfoVO. It delegates to the status, merchant and insertion helpers, which talk to
 * each other through the shared mNeedUpdateDB flag and a threaded notify receipt. For the AMEX and
 * DISCOVER brand codes, handleAmexCardRemoval records the newest cached approval date in
 * mDBLatest, which notifyReceipt later uses to pick which new receipts to report.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.StringHash;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardColorsApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardBrand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.DateUtil;
import unnamed.Logger4;
import unnamed.PushEvent;
import unnamed.CardUtils;
import unnamed.ReportSender;
import unnamed.StringUtils2;
import unnamed.WpLogger;

public abstract class AbstractPaymentOperationDbUpdater {
    public static final String TAG = "AbstractPaymentOperationDbUpdater";
    /**
     * Receipts already stored for the card being processed. mergeReceipts matches incoming
     * receipts against it by transactionId, and handleAmexCardRemoval and trimTransactions clear
     * it. It must be non-null before those methods run.
     */
    public ArrayList<ReceiptInfoVO> mArrayReceiptInfoVO;
    /**
     * Most recently parsed approval date, overwritten by both handleAmexCardRemoval and
     * notifyReceipt.
     */
    public Date mDBCurrent;
    /**
     * Newest approval date seen among cached receipts. handleAmexCardRemoval seeds it from the
     * first parseable date and replaces it only with a strictly later one; nothing in this class
     * resets it to null.
     */
    public Date mDBLatest;
    /**
     * Set when handleAmexCardRemoval finds no cached receipts, so notifyReceipt reports only the
     * first new receipt instead of comparing dates. Nothing in this class sets it back to false.
     */
    public boolean mDbLatestDataNull;
    /**
     * Per-receipt verdict: mergeReceipts sets it true for each incoming receipt, the helpers set
     * it false once the receipt has been handled as an update, and addTransaction inserts the
     * receipt only while it is still true.
     */
    public boolean mNeedUpdateDB = false;

    /**
     * Hook called by updateTokenInfo2 with the card found for the enrollment id and the numeric
     * value of any token status other than UNKNOWN.
     */
    public abstract void updateCardTokenStatus(CardInfoVO vo, int status);

    /**
     * Applies only to cards whose brand is "DS"; other brands leave the list untouched. A
     * Refunded, REVERSED or Pending receipt replaces the Approved receipt with the same
     * transactionId and takes its merchant. Example: [T1 Approved at shop X, T1 Refunded, T2
     * Approved] becomes [T1 Refunded now at shop X, T2 Approved], keeping the original order. The
     * list is modified in place, so it must be mutable, and transactionId values must be non-null
     * since equals is called on them.
     */
    public void removeSupersededReceipts(CardInfoVO cardInfoVO, List<ReceiptInfoVO> list) {
        if ("DS".equals(cardInfoVO.cardBrand)) {
            ArrayList<ReceiptInfoVO> arrayList = new ArrayList();
            Iterator<ReceiptInfoVO> it = list.iterator();
            while (it.hasNext()) {
                ReceiptInfoVO currentReceiptInfoVO = it.next();
                if ("Refunded".equalsIgnoreCase(currentReceiptInfoVO.transactionStatus) || "REVERSED".equalsIgnoreCase(currentReceiptInfoVO.transactionStatus) || "Pending".equalsIgnoreCase(currentReceiptInfoVO.transactionStatus)) {

                    // If several Approved entries share the id, the merchant of the last one in
                    // the list wins.
                    Iterator<ReceiptInfoVO> it2 = list.iterator();
                    while (it2.hasNext()) {
                        ReceiptInfoVO other = it2.next();
                        if (currentReceiptInfoVO.transactionId.equals(other.transactionId) && "Approved".equalsIgnoreCase(other.transactionStatus)) {
                            currentReceiptInfoVO.merchant = other.merchant;
                        }
                    }
                    arrayList.add(currentReceiptInfoVO);
                }
            }

            // The list is copied before being cleared so it can be refilled in place from the
            // copy, dropping each Approved receipt whose id matches a superseding one.
            ArrayList arrayList2 = new ArrayList(list);
            list.clear();
            Iterator arrayList2i = arrayList2.iterator();
            while (arrayList2i.hasNext()) {
                ReceiptInfoVO receipt = (ReceiptInfoVO) arrayList2i.next();
                boolean skip = false;
                Iterator arrayListi = arrayList.iterator();
                while (arrayListi.hasNext()) {
                    ReceiptInfoVO superseding = (ReceiptInfoVO) arrayListi.next();
                    if (receipt.transactionId.equals(superseding.transactionId) && "Approved".equalsIgnoreCase(receipt.transactionStatus)) {
                        skip = true;
                        break;
                    }
                }
                if (!skip) {
                    list.add(receipt);
                }
            }
        }
    }

    /**
     * Deletes stored receipts only when the cache holds more than limit entries. The loop always
     * stops at index 15, so it deletes size minus 15 receipts: 20 cached with limit 15 give delta
     * 5 and delete indices 19 down to 15. Only the store is touched by the deletes; the cache
     * itself is cleared at the end whether or not anything was deleted.
     */
    public void trimTransactions(int limit) {
        int delta = this.mArrayReceiptInfoVO.size() - limit;
        if (delta > 0) {
            Logger4.debug(TAG, "need to delete transaction " + delta);
            StringBuilder sb = new StringBuilder();
            // Keeps the first 15 stored transactions
            for (int idx = this.mArrayReceiptInfoVO.size() - 1; idx > 14; idx--) {
                sb.append("transaction deleted = ").append(this.mArrayReceiptInfoVO.get(idx).transactionId).append("\n");
                SpayCardManager.getInstance().deleteReceipt(this.mArrayReceiptInfoVO.get(idx));
            }
            Logger4.instance.log(TAG, sb.toString());
        }
        if (this.mArrayReceiptInfoVO.isEmpty()) {
            return;
        }
        this.mArrayReceiptInfoVO.clear();
    }

    /**
     * Returns the cached receipt to compare against, or null to make mergeReceipts stop scanning
     * the cache. A change of transactionType to "Refund" returns null with mNeedUpdateDB true, so
     * addTransaction then inserts the refund as a new receipt unless it is Declined. For
     * SAMSUNG_REWARD cards, handleMerchantChange may substitute an updated copy, or it may store a
     * Refunded record itself and return null.
     */
    public ReceiptInfoVO checkReceiptUpdate(CardInfoVO cardInfoVO, StringBuilder sb, ReceiptInfoVO receiptInfoVO, ReceiptInfoVO existing) {
        if (!StringUtils2.equalString(existing.transactionType, receiptInfoVO.transactionType) && "Refund".equalsIgnoreCase(receiptInfoVO.transactionType)) {
            this.mNeedUpdateDB = true;
            return null;
        }
        if ("SAMSUNG_REWARD".equals(cardInfoVO.cardType)) {
            existing = handleMerchantChange(cardInfoVO, sb, receiptInfoVO, existing);
            if (existing == null) {
                return null;
            }
        }
        return existing;
    }

    /**
     * Handles a cached match whose status differs from the incoming one. mNeedUpdateDB ends false
     * in every branch, so addTransaction never inserts the receipt again. The status must be
     * non-null, since a switch on a null String throws NullPointerException, and matching here is
     * case-sensitive.
     */
    public ReceiptInfoVO processStatusTransition(ArrayList<ReceiptInfoVO> arrayList, ReceiptInfoVO previousNotify, StringBuilder sb, ReceiptInfoVO incoming) {
        String status = incoming.transactionStatus;
        int c = -1;
        switch (status) {
            case "Refunded":
                c = 1;
                break;
            case "REVERSED":
                c = 2;
                break;
            case "Declined":
                c = 0;
                break;
            case "Pending":
                c = 3;
                break;
            case "Approved":
                c = 4;
                break;
        }
        // Declined drops the receipt and also resets the notify receipt to null. Refunded,
        // REVERSED and Pending update the store, join the notify list and become the new notify
        // receipt. Approved and unrecognised statuses update the store but keep the previous
        // notify receipt.
        switch (c) {
            case 0:
                this.mNeedUpdateDB = false;
                return null;
            case 1:
            case 2:
            case 3:
                sb.append("mTransactionID are same and TRANSACTION_STATUS_PENDING\n");
                arrayList.add(incoming);
                SpayCardManager.getInstance().updateReceipt(incoming);
                this.mNeedUpdateDB = false;
                return incoming;
            default:
                SpayCardManager.getInstance().updateReceipt(incoming);
                this.mNeedUpdateDB = false;
                return previousNotify;
        }
    }

    /**
     * If the merchant changed, a copy with the new merchant and the card's current name is written
     * to the store and used from then on. Amounts are parsed as doubles, so both must be numeric
     * strings: null throws NullPointerException and other text throws NumberFormatException.
     */
    public ReceiptInfoVO handleMerchantChange(CardInfoVO cardInfoVO, StringBuilder sb, ReceiptInfoVO receiptInfoVO, ReceiptInfoVO existing) {
        ReceiptInfoVO updated = existing;
        if (!StringUtils2.equalString(existing.merchant, receiptInfoVO.merchant)) {
            sb.append("Change Merchant\n");
            updated = new ReceiptInfoVO(
                existing.tokenId, existing.approvalDate, existing.approvalTime, receiptInfoVO.merchant,
                existing.phoneNumber, existing.amount, existing.approvalNum, cardInfoVO.cardName,
                existing.tokenNumber, existing.transactionId, existing.transactionType, existing.currencyCode,
                existing.transactionStatus, existing.industryCategoryCode, existing.industryCategoryName, existing.industryCode,
                existing.industryName, existing.tokenRefId, existing.stamp
            );
            SpayCardManager.getInstance().updateReceipt(updated);
        }
        // Continues normally unless the incoming amount is zero while the stored one is not.
        // Example: stored "12.50" with incoming "0" falls through, and the stored receipt is
        // rewritten as Refunded with 12.50 kept. A stored "0" or an incoming "3.00" returns the
        // copy for the usual comparison.
        if (Double.parseDouble(receiptInfoVO.amount) != 0.0d || Double.parseDouble(updated.amount) == 0.0d) {
            sb.append("Do Not Retain Old Amount\n");
            return updated;
        }
        sb.append("Retain Old Amount\n");
        ReceiptInfoVO canceledVO = new ReceiptInfoVO(
            updated.tokenId, updated.approvalDate, updated.approvalTime, updated.merchant,
            updated.phoneNumber, updated.amount, updated.approvalNum, cardInfoVO.cardName,
            updated.tokenNumber, updated.transactionId, updated.transactionType, updated.currencyCode,
            "Refunded", updated.industryCategoryCode, updated.industryCategoryName, updated.industryCode,
            updated.industryName, updated.tokenRefId, updated.stamp
        );
        SpayCardManager.getInstance().updateReceipt(canceledVO);
        // The Refunded record is the whole update, so the incoming receipt is not inserted and
        // mergeReceipts stops scanning.
        this.mNeedUpdateDB = false;
        return null;
    }

    /**
     * Sends report code 600 for each stored enrollment whose card is not a dummy, exists, passes
     * isCardValid with true, and is not in card state 101.
     */
    public void notifyEmptyCards() {
        WpLogger.info(TAG, "empty card, All clear");
        Iterator<String> it = SpayCardManager.getInstance().getEnrollmentIds().iterator();
        while (it.hasNext()) {
            String next = it.next();
            CardInfoVO dbCardInfoVO = SpayCardManager.getInstance().getCard(next);
            if (!CardUtils.isDummyCard(dbCardInfoVO) && dbCardInfoVO != null && SpayCardManager.getInstance().isCardValid(dbCardInfoVO, true) && dbCardInfoVO.cardState != 101) {
                ReportSender.sendReport(MediatorHolder.getContext(), dbCardInfoVO.cardId, 600, dbCardInfoVO.cardType, dbCardInfoVO.issuerCode, dbCardInfoVO.cardBrand);
            }
        }
    }

    /**
     * Applies to the AMEX and DISCOVER brand codes. With cached receipts, it records the newest
     * approval date in mDBLatest, calls deleteReceipts for the card and clears the cache. With
     * none, it only sets mDbLatestDataNull. notifyReceipt later relies on these fields.
     */
    public void handleAmexCardRemoval(CardInfoVO cardInfoVO) {
        if (PtCardBrand.PT_CARD_BRAND_AMEX.code.equals(cardInfoVO.cardBrand) || PtCardBrand.PT_CARD_BRAND_DISCOVER.code.equals(cardInfoVO.cardBrand)) {
            String tag = TAG;
            Logger4.instance.log(tag, "Card is Amex.. so all transaction will be removed about this card");
            StringBuffer stringBuffer = new StringBuffer();
            if (this.mArrayReceiptInfoVO.isEmpty()) {
                this.mDbLatestDataNull = true;
                Logger4.instance.log(tag, "DB list is null, so need to notify only latest push");
            } else {
                StringBuilder sb = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                Iterator<ReceiptInfoVO> it = this.mArrayReceiptInfoVO.iterator();
                while (it.hasNext()) {
                    ReceiptInfoVO next = it.next();
                    stringBuffer.setLength(0);
                    stringBuffer.append(next.approvalDate);
                    sb.append("parsing date = ").append(stringBuffer.toString()).append("\n");
                    // Only approvalDate is parsed here, without the time. An unparseable value
                    // yields null, which is logged as a warning and leaves mDBLatest unchanged.
                    this.mDBCurrent = DateUtil.parseDate(stringBuffer.toString());
                    // The first parseable date seeds mDBLatest if it is unset, and afterwards only
                    // a strictly later date replaces it. Example: dates on days 2, 5 and 3 leave
                    // mDBLatest at day 5.
                    if (this.mDBLatest == null) {
                        this.mDBLatest = this.mDBCurrent;
                    }
                    Date date = this.mDBLatest;
                    if (date == null || this.mDBCurrent == null || !this.mDBCurrent.after(date)) {
                        if (this.mDBCurrent == null) {
                            sb2.append("updateTransactionData mDBCurrent is NULL : ").append(this.mDBLatest == null).append("\n");
                        }
                    } else {
                        this.mDBLatest = this.mDBCurrent;
                        sb.append("Latest Date = ").append(this.mDBLatest.toString()).append("\n");
                    }
                }
                if (sb.length() > 0) {
                    Logger4.instance.log(TAG, sb.toString());
                }
                if (sb2.length() > 0) {
                    WpLogger.warn(TAG, sb2.toString());
                }
                SpayCardManager.getInstance().deleteReceipts(cardInfoVO);
                if (!this.mArrayReceiptInfoVO.isEmpty()) {
                    this.mArrayReceiptInfoVO.clear();
                }
            }
        }
    }

    /**
     * Copies colours onto the card by usage. TEXT, FOREGROUND and BACKGROUND (case-sensitive) set
     * the matching field, and a later entry with the same usage overwrites an earlier one. A null
     * or empty list leaves the card unchanged, and unknown usages are collected into a single
     * error log. The card changes only in memory here.
     */
    public void applyCardColors(CardInfoVO cardInfoVO, List<CardColorsApp> list) {
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            for (CardColorsApp color : list) {
                sb.append("CardColors - value : ").append(color.getValue()).append(", Usage : ").append(color.getUsage()).append("\n");
                if ("TEXT".equals(color.getUsage())) {
                    cardInfoVO.textColor = color.getValue();
                } else if ("FOREGROUND".equals(color.getUsage())) {
                    cardInfoVO.foregroundColor = color.getValue();
                } else if ("BACKGROUND".equals(color.getUsage())) {
                    cardInfoVO.backgroundColor = color.getValue();
                } else {
                    sb2.append("Unsupported usage");
                }
            }
            if (sb.length() > 0) {
                Logger4.debug(TAG, sb.toString());
            }
            if (sb2.length() > 0) {
                Logger4.error(TAG, sb2.toString());
            }
        }
    }

    /**
     * Refreshes one card known both remotely and in the store. i is its 1-based position from
     * syncCards and becomes reorderIndex. referenceId is copied first but reaches the store only
     * if the comparison below leads to updateCard.
     */
    public void updateExistingCard(StringHash<CardInfoVO> remoteCardHash, StringBuilder sb, int i, String key) {
        CardInfoVO remoteCardInfoVO;

        sb.append(key).append(" is updating\n");
        CardInfoVO remoteCardInfoVO2 = remoteCardHash.getValueByKey(key);
        CardInfoVO dbCardInfoVO = SpayCardManager.getInstance().getCard(key);
        if (remoteCardInfoVO2 != null && dbCardInfoVO != null) {
            dbCardInfoVO.referenceId = remoteCardInfoVO2.referenceId;
            // Any difference in these fields, or in position, triggers a copy of the remote values
            // and updateCard; tokenId is compared but not copied. A UI push event is posted only
            // when cardState itself changed.
            if (!TextUtils.equals(remoteCardInfoVO2.tokenId, dbCardInfoVO.tokenId) || !TextUtils.equals(remoteCardInfoVO2.issuerName, dbCardInfoVO.issuerName) || remoteCardInfoVO2.cardState != dbCardInfoVO.cardState || !TextUtils.equals(remoteCardInfoVO2.cardType, dbCardInfoVO.cardType) || !TextUtils.equals(remoteCardInfoVO2.cardBrand, dbCardInfoVO.cardBrand) || !TextUtils.equals(remoteCardInfoVO2.cardName, dbCardInfoVO.cardName) || remoteCardInfoVO2.subState != dbCardInfoVO.subState || i != dbCardInfoVO.reorderIndex || !TextUtils.equals(remoteCardInfoVO2.cardArtUrl, dbCardInfoVO.cardArtUrl) || !TextUtils.equals(remoteCardInfoVO2.rewardImageUrl, dbCardInfoVO.rewardImageUrl) || remoteCardInfoVO2.transparency != dbCardInfoVO.transparency) {
                PushEvent pushEvent = new PushEvent();
                pushEvent.setCardType(remoteCardInfoVO2.cardType);
                pushEvent.setCardState(remoteCardInfoVO2.cardState);
                pushEvent.setEnrollmentId(key);
                pushEvent.setUpdated(true);
                pushEvent.setProductType(remoteCardInfoVO2.cardType);
                if (remoteCardInfoVO2.cardState != dbCardInfoVO.cardState) {
                    PushEventToUIManager.getInstance().postEvent(pushEvent);
                }
                dbCardInfoVO.cardState = remoteCardInfoVO2.cardState;
                dbCardInfoVO.reorderIndex = i;
                dbCardInfoVO.issuerName = remoteCardInfoVO2.issuerName;
                dbCardInfoVO.cardType = remoteCardInfoVO2.cardType;
                dbCardInfoVO.cardBrand = remoteCardInfoVO2.cardBrand;
                dbCardInfoVO.cardName = remoteCardInfoVO2.cardName;
                dbCardInfoVO.subState = remoteCardInfoVO2.subState;
                dbCardInfoVO.cardArtUrl = remoteCardInfoVO2.cardArtUrl;
                dbCardInfoVO.rewardImageUrl = remoteCardInfoVO2.rewardImageUrl;
                dbCardInfoVO.transparency = remoteCardInfoVO2.transparency;
                SpayCardManager.getInstance().updateCard(dbCardInfoVO);
            }
        } else if (dbCardInfoVO != null && TextUtils.isEmpty(dbCardInfoVO.tokenId)) {
            sb.append(key).append(" is inserting in case of no callback for ACCEPT_TNC\n");
            remoteCardInfoVO = remoteCardHash.getValueByKey(key);
            SpayCardManager.getInstance().insertCard(remoteCardInfoVO, i);
            if (remoteCardInfoVO != null) {
                PaymentOperation.getInstance().getTokenData(remoteCardInfoVO.tokenId, null);
            }
        }
    }

    /**
     * Positions start at 1 and rise for every diff element, matched or not, so each card's
     * reorderIndex follows the diff order. Matched keys go through updateExistingCard. Unmatched
     * ones are inserted from the remote hash and then have their token data requested by tokenId.
     * beginCardUpdate runs before any card is written.
     */
    public void syncCards(StringHash<CardInfoVO> remoteCardHash) {
        PaymentOperationDbUpdaterComp$CompResult result = PaymentOperationDbUpdaterUtil.diffLists(
            new ArrayList<>(remoteCardHash.getKeys()),
            SpayCardManager.getInstance().getEnrollmentIds());
        SpayCardManager.getInstance().beginCardUpdate();
        PaymentOperationDbUpdaterUtil.logRemovedCards(result);

        StringBuilder sb = new StringBuilder();
        int i = 1;
        for (PaymentOperationDbUpdaterComp$CompElement element : result.elements) {
            String key = element.name;
            if (element.matched) {
                updateExistingCard(remoteCardHash, sb, i, key);
            } else {
                sb.append(key).append(" is inserting\n");
                CardInfoVO remoteCardInfoVO = remoteCardHash.getValueByKey(key);
                SpayCardManager.getInstance().insertCard(remoteCardInfoVO, i);
                if (remoteCardInfoVO != null) {
                    PaymentOperation.getInstance().getTokenData(remoteCardInfoVO.tokenId, null);
                }
            }
            i++;
        }
        if (sb.length() > 0) {
            WpLogger.info(TAG, sb.toString());
        }

    }

    /**
     * Threads receiptInfoVO through the helpers as the current notify receipt; once it is
     * non-null, notifyReceipt adds no more new receipts to arrayList. Example with cached T1
     * Approved 10.00: an incoming T1 Approved 10.00 is a duplicate and is skipped. T1 Refunded
     * goes through processStatusTransition, T1 Approved 4.00 is a partial reversal, and an
     * unmatched T9 is inserted by addTransaction.
     */
    public void mergeReceipts(CardInfoVO cardInfoVO, List<ReceiptInfoVO> list, ArrayList<ReceiptInfoVO> arrayList) {
        StringBuffer dateBuffer = new StringBuffer();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        ReceiptInfoVO receiptInfoVO = null;
        for (ReceiptInfoVO incoming : list) {
            boolean isPartialReversal = false;

            sb.append("Transaction ID = ").append(incoming.transactionId).append("\n");
            sb.append("v = ").append(incoming.transactionType).append("\n");
            sb.append("Transaction Status  = ").append(incoming.transactionStatus).append("\n");
            // Reset for each receipt. It stays true only if no cached match handles the receipt as
            // an update.
            this.mNeedUpdateDB = true;

            for (ReceiptInfoVO cached : this.mArrayReceiptInfoVO) {
                if (StringUtils2.equalString(cached.transactionId, incoming.transactionId)) {
                    sb.append("There is TransactionID in DB : ").append(incoming.transactionId).append("\n");
                    sb.append("vo : Type = ").append(cached.transactionType).append(", Status = ").append(cached.transactionStatus).append("\n");
                    sb.append("receiptInfo : Type = ").append(incoming.transactionType).append(", Status = ").append(incoming.transactionStatus).append("\n");
                    ReceiptInfoVO existing = checkReceiptUpdate(cardInfoVO, sb2, incoming, cached);
                    if (existing == null) {
                        // A null from checkReceiptUpdate means the receipt was fully handled
                        // there, with mNeedUpdateDB already deciding whether it is inserted.
                        break; 
                    }

                    if (!StringUtils2.equalString(existing.transactionStatus, incoming.transactionStatus)) {
                        // The scan continues after a status change, so another cached entry with
                        // the same id can be processed too.
                        receiptInfoVO = processStatusTransition(arrayList, receiptInfoVO, sb, incoming);
                    } else if (StringUtils2.equalString(existing.amount, incoming.amount) || (TextUtils.isEmpty(existing.amount) && TextUtils.isEmpty(incoming.amount))) {
                        this.mNeedUpdateDB = false;
                        break;
                    } else {

                        sb.append("partial reversal\n");
                        incoming.partialReversal = true;
                        isPartialReversal = true;
                    }
                }
            }

            if (sb.length() > 0) {
                Logger4.debug(TAG, sb.toString());
            }
            if (sb2.length() > 0) {
                WpLogger.info(TAG, sb2.toString());
            }
            // A partial reversal is written as an update, added to the notify list and made the
            // notify receipt. Clearing the flag keeps addTransaction from inserting it again.
            if (isPartialReversal) {
                arrayList.add(incoming);
                SpayCardManager.getInstance().updateReceipt(incoming);
                this.mNeedUpdateDB = false;
                receiptInfoVO = incoming;
            }
            // Called for every receipt; it inserts only when mNeedUpdateDB is still true.
            receiptInfoVO = addTransaction(cardInfoVO, arrayList, receiptInfoVO, dateBuffer, incoming);

        }
    }

    /**
     * Inserts the receipt unless it was already handled as an update or its status is Declined in
     * any letter case. Only a successful insert reaches notifyReceipt; otherwise the notify
     * receipt is returned unchanged.
     */
    public ReceiptInfoVO addTransaction(CardInfoVO cardInfoVO, ArrayList<ReceiptInfoVO> arrayList, ReceiptInfoVO receiptInfoVO, StringBuffer stringBuffer, ReceiptInfoVO incoming) {
        if (!this.mNeedUpdateDB || "Declined".equalsIgnoreCase(incoming.transactionStatus)) {
            Logger4.instance.log(TAG, "Fail to add transaction id = " + incoming.transactionId);
        } else {
            if (SpayCardManager.getInstance().insertReceipt(incoming)) {
                receiptInfoVO = notifyReceipt(cardInfoVO, arrayList, receiptInfoVO, stringBuffer, incoming);
            }
            Logger4.instance.log(TAG, "Add transaction id = " + incoming.transactionId);
        }
        return receiptInfoVO;
    }

    /**
     * Decides whether a newly inserted receipt is reported. Once a notify receipt exists, nothing
     * is added, and other brands are always added. For AMEX and DISCOVER, date plus time is
     * parsed. If no receipts were cached at removal, the first new receipt is added when the list
     * is empty and becomes the notify receipt, which stops further additions. Otherwise a receipt
     * is added only when it is strictly after mDBLatest, so an unparseable date or an unset
     * mDBLatest excludes it.
     */
    public ReceiptInfoVO notifyReceipt(CardInfoVO cardInfoVO, ArrayList<ReceiptInfoVO> arrayList, ReceiptInfoVO receiptInfoVO, StringBuffer stringBuffer, ReceiptInfoVO incoming) {
        if (receiptInfoVO != null) {
            Logger4.instance.log(TAG, "notifyReceipt is not Null");
        } else {
            if (PtCardBrand.PT_CARD_BRAND_AMEX.code.equals(cardInfoVO.cardBrand) || PtCardBrand.PT_CARD_BRAND_DISCOVER.code.equals(cardInfoVO.cardBrand)) {
                stringBuffer.setLength(0);
                stringBuffer.append(incoming.approvalDate).append(' ').append(incoming.approvalTime);
                Date parseDate = DateUtil.parseDate(stringBuffer.toString());
                this.mDBCurrent = parseDate;
                Logger4.instance.log(TAG, "NotifyReceipt current date = " + this.mDBCurrent);
                if (this.mDbLatestDataNull) {
                    Logger4.instance.log(TAG, "DB latest data == null");
                    if (arrayList.isEmpty()) {
                        Logger4.instance.log(TAG, "notifyReceiptList is null, therefore need to add latest notifyReceipt");
                        arrayList.add(incoming);
                    }
                    receiptInfoVO = incoming;
                } else if (this.mDBLatest != null && parseDate != null && parseDate.after(this.mDBLatest)) {
                    arrayList.add(incoming);
                }
            } else {
                arrayList.add(incoming);
            }
            Logger4.instance.log(TAG, "notifyReceiptList Size = " + arrayList.size());
        }
        return receiptInfoVO;
    }

    /**
     * Writes the token's fields for one enrollment: tokenId and last four only when non-null,
     * status through updateCardTokenStatus unless UNKNOWN, and expiry always, even when null. A
     * null enrollment id or token logs an error and changes nothing.
     */
    public void updateTokenInfo2(String enrollmentId, PtToken ptToken) {
        if (enrollmentId == null || ptToken == null) {
            Logger4.error(TAG, "updateTokenInfo() - enrollmentId or token is null");
            return;
        }
        String tokenId = ptToken.getTokenId();
        if (tokenId != null) {
            SpayCardManager.getInstance().updateTokenId(enrollmentId, tokenId);
        }
        PtTokenStatus status = ptToken.getStatus();
        // The card is looked up by enrollment id here, so the hook receives whatever the store
        // returns for that id.
        if (status != PtTokenStatus.UNKNOWN) {
            int statusValue = status.getValue();
            updateCardTokenStatus(SpayCardManager.getInstance().getCardByEnrollmentId(enrollmentId), statusValue);
        }
        String lastFour = ptToken.getTokenLastFour();
        if (lastFour != null) {
            SpayCardManager.getInstance().updateTokenLastFour(enrollmentId, lastFour);
        }
        SpayCardManager.getInstance().updateTokenExpiry(enrollmentId, ptToken.getTokenExpiry());
    }
}
