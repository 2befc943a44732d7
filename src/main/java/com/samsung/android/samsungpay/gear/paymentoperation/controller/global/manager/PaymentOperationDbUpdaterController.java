/*
 * Keeps the local card database in step with card, issuer, partner, card art, receipt and
 * identity-check data received for payment cards, and passes results on to other parts of the app.
 * Issuer metadata flows through updateCardIssuerInfo and updatePartners into card fields and the
 * "partner.bank" and "partner.app" partner rows, while storeCardArts saves card art records that
 * getRetransmissionCardArtList later checks for missing files. Transaction lists are turned into
 * receipts by convertTransactionsToReceipts, which repeatedly takes the newest entry via
 * getLatestTransactionData. Receipts are then either broadcast (notifyPaymentTransaction) or
 * queued for a background rewards job (forwardReceiptList). All state lives in the database
 * managers and the process-wide instance returned by getInstance.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager;

import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.text.TextUtils;

import androidx.work.Data;

import com.samsung.android.samsungpay.gear.common.moduleinterface.rewards.AccumulateTransaction;
import com.samsung.android.samsungpay.gear.common.util.SpayImageUtils;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManager;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardArtInfoGetHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardArtsApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardIssuer;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardIssuerApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTnC;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenMetaData;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTransactionData;
import com.samsung.android.samsungpay.gear.rewards.global.controller.AccumulateTransactionWorker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.DateUtil;
import unnamed.FeatureFlags;
import unnamed.ReportBuilder;
import unnamed.ActivityUtil;
import androidx.work.WorkManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import unnamed.PsonArray;
import unnamed.StringUtils2;
import unnamed.SpayCommonUtils;
import unnamed.Logger4;
import unnamed.WpLogger;
import unnamed.AnalyticsTracker;

public class PaymentOperationDbUpdaterController {
    private static final String TAG = "PaymentOperationDbUpdaterController";
    /**
     * Single shared instance, created lazily by getInstance; the constructor is private, so this
     * is the only way to obtain one.
     */
    public static PaymentOperationDbUpdaterController instance;

    /**
     * Orders receipts by parsed approvalDate, earliest first. If either date fails to parse, the
     * pair is reported as equal, so an unparsable receipt never wins or loses a comparison in
     * Collections.min.
     */
    public static int compareByDate(ReceiptInfoVO receiptInfoVO, ReceiptInfoVO receiptInfoVO2) {
        Date date1 = DateUtil.parseDate(receiptInfoVO.approvalDate);
        Date date2 = DateUtil.parseDate(receiptInfoVO2.approvalDate);
        // Both dates must parse for a real ordering; otherwise the method falls through to the
        // final return 0.
        if (date1 != null && date2 != null) {
            if (date1.before(date2)) {
                return -1;
            }
            if (date1.after(date2)) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static PaymentOperationDbUpdaterController getInstance() {
        if (instance == null) {
            instance = new PaymentOperationDbUpdaterController();
        }
        return instance;
    }

    /**
     * Inserts a new "partner.app" row for the card, reusing the generic partner columns: the app
     * name goes into url, the package name into email and the bank app icon's uri into phone.
     */
    public final void insertIssuerAppPartner(PtCardIssuerApp ptCardIssuerApp, CardInfoVO cardInfoVO) {
        PartnerInfoVO partnerInfoVO = new PartnerInfoVO(cardInfoVO.cardId);
        partnerInfoVO.name = "partner.app";
        partnerInfoVO.url = ptCardIssuerApp.getName();
        partnerInfoVO.email = ptCardIssuerApp.getPackageName();
        // The icon is looked up through the card's art manager, so it is found only if the app
        // icon art was stored for this card earlier (for example by storeCardArts).
        CardArtInfoVO appIcon = CardArtManagerFactory.getManager(cardInfoVO).getCardArt(CardArtInfoVO.CardArtType.CARD_ART_TYPE_BANK_APP_ICON);
        if (appIcon != null) {
            // When no icon exists, phone is left as the freshly built PartnerInfoVO holds it and
            // only a warning is logged; the row is still inserted.
            partnerInfoVO.phone = appIcon.uri;
        } else {
            Logger4.warning(TAG, "Bank app icon is not existed");
        }
        SpayCardManager.getInstance().insertPartner(partnerInfoVO);
    }

    /**
     * Inserts a new "partner.bank" row: the issuer name goes into url, the issuer website into
     * email and the bank icon's uri into phone, the same column mapping updateIssuerPartner uses.
     */
    public final void insertIssuerPartner(PtCardIssuer ptCardIssuer, CardInfoVO cardInfoVO) {
        PartnerInfoVO partnerInfoVO = new PartnerInfoVO(cardInfoVO.cardId);
        partnerInfoVO.name = "partner.bank";
        partnerInfoVO.url = ptCardIssuer.getName();
        partnerInfoVO.email = ptCardIssuer.getWebsite();
        CardArtInfoVO bankIcon = CardArtManagerFactory.getManager(cardInfoVO).getCardArt(CardArtInfoVO.CardArtType.CARD_ART_TYPE_BANK_ICON);
        if (bankIcon != null) {
            partnerInfoVO.phone = bankIcon.uri;
        } else {
            Logger4.warning(TAG, "Bank icon is not existed");
        }
        SpayCardManager.getInstance().insertPartner(partnerInfoVO);
    }

    /**
     * Deletes every stored card one by one through the card manager.
     */
    public void deleteAllCards() {
        List<CardInfoVO> cards = SpayCardManager.getInstance().getCardList();
        // Deletions run over a copy taken before the loop, so removing cards cannot change the
        // list that is being walked.
        ArrayList arrayList = new ArrayList(cards);
        WpLogger.logInfo(TAG, "all card will be deleted");
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            SpayCardManager.getInstance().deleteCard((CardInfoVO) arrayList.get(i), false);
        }
    }

    /**
     * Removes a single card by its id through the card manager, with no checks here.
     */
    public void deleteCard(String cardId) {
        SpayCardManager.getInstance().deleteCardById(cardId);
    }

    /**
     * Converts receipts into serialized AccumulateTransaction entries and hands them to a
     * background worker that runs only when a network connection is available.
     */
    public void forwardReceiptList(String networkCode, ArrayList<ReceiptInfoVO> receipts) {
        AccumulateTransaction.TransactionType transactionType;
        AccumulateTransaction.TransactionStatus transactionStatus;
        WpLogger.logInfo(TAG, "forwardNotifyReceiptList");
        ArrayList transactions = new ArrayList();
        Iterator<ReceiptInfoVO> it = receipts.iterator();
        while (it.hasNext()) {
            ReceiptInfoVO next = it.next();
            // Receipts marked skipped, or with an empty transactionType, are left out entirely.
            if (!next.skipped && !TextUtils.isEmpty(next.transactionType)) {
                // Type strings are matched exactly and case-sensitively; any other non-empty
                // value, such as "purchase" in lower case, becomes a purchase.
                if (TextUtils.equals(next.transactionType, "Refund")) {
                    transactionType = AccumulateTransaction.TransactionType.TRANSACTION_TYPE_REFUND;
                } else if (TextUtils.equals(next.transactionType, "Refunded")) {
                    transactionType = AccumulateTransaction.TransactionType.TRANSACTION_TYPE_REFUNDED;
                } else if (TextUtils.equals(next.transactionType, "topup")) {
                    transactionType = AccumulateTransaction.TransactionType.TRANSACTION_TYPE_TOPUP;
                } else {
                    transactionType = AccumulateTransaction.TransactionType.TRANSACTION_TYPE_PURCHASE;
                }
                // Status defaults to approved for any value other than the three listed strings,
                // including null.
                if (TextUtils.equals(next.transactionStatus, "Declined")) {
                    transactionStatus = AccumulateTransaction.TransactionStatus.TRANSACTION_STATUS_DECLINED;
                } else if (TextUtils.equals(next.transactionStatus, "Pending")) {
                    transactionStatus = AccumulateTransaction.TransactionStatus.TRANSACTION_STATUS_PENDING;
                } else if (TextUtils.equals(next.transactionStatus, "Refunded")) {
                    transactionStatus = AccumulateTransaction.TransactionStatus.TRANSACTION_STATUS_REFUNDED;
                } else {
                    transactionStatus = AccumulateTransaction.TransactionStatus.TRANSACTION_STATUS_APPROVED;
                }
                // The missing-rewards flag is set only when networkCode equals "AX" and the
                // receipt has no tokenRefId; for every other network it is false.
                boolean missingRewardsData = "AX".equals(networkCode) && TextUtils.isEmpty(next.tokenRefId);
                String transactionId = next.transactionId;
                transactions.add(new AccumulateTransaction(transactionId, transactionType, transactionStatus, missingRewardsData));
            }
        }
        // WorkManager Data carries the batch as a string array under the key "data"; each entry is
        // one serialized transaction, in the same order as the filtered receipts.
        String[] strArr = new String[transactions.size()];
        for (int i = 0; i < transactions.size(); i++) {
            strArr[i] = ((AccumulateTransaction) transactions.get(i)).serialize();
        }
        // The request is enqueued even when every receipt was filtered out, in which case the
        // worker receives an empty array.
        WorkManager.getInstance(MediatorHolder.getApplicationContext()).enqueue(new OneTimeWorkRequest.Builder(AccumulateTransactionWorker.class).setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).setInputData(new Data.Builder().putStringArray("data", strArr).build()).build());
    }

    /**
     * Maps the server usage string to a card art type by exact match; any unlisted or null usage
     * gives CARD_ART_TYPE_NONE, which storeCardArts rejects as unsupported.
     */
    public final CardArtInfoVO.CardArtType toCardArtType(CardArtsApp cardArtsApp) {
        CardArtInfoVO.CardArtType cardArtType;
        if ("CARD_ICON".equals(cardArtsApp.getUsage())) {
            cardArtType = CardArtInfoVO.CardArtType.CARD_ART_TYPE_ICON;
        } else if ("CARD_LOGO".equals(cardArtsApp.getUsage())) {
            cardArtType = CardArtInfoVO.CardArtType.CARD_ART_TYPE_LOGO;
        } else if ("CARD_SYMB".equals(cardArtsApp.getUsage())) {
            cardArtType = CardArtInfoVO.CardArtType.CARD_ART_TYPE_SYMBOL;
        } else if ("BANK_ICON".equals(cardArtsApp.getUsage())) {
            cardArtType = CardArtInfoVO.CardArtType.CARD_ART_TYPE_BANK_ICON;
        } else if ("BANK_LOGO".equals(cardArtsApp.getUsage())) {
            cardArtType = CardArtInfoVO.CardArtType.CARD_ART_TYPE_BANK_LOGO;
        } else if ("BANK_SYMB".equals(cardArtsApp.getUsage())) {
            cardArtType = CardArtInfoVO.CardArtType.CARD_ART_TYPE_BANK_SYMBOL;
        } else if ("CARD_ISSUER_APP_ICON".equals(cardArtsApp.getUsage())) {
            cardArtType = CardArtInfoVO.CardArtType.CARD_ART_TYPE_BANK_APP_ICON;
        } else {
            cardArtType = CardArtInfoVO.CardArtType.CARD_ART_TYPE_NONE;
        }
        return cardArtType;
    }

    /**
     * Scans the list once and returns the entry with the greatest dateTime string, or null for an
     * empty list.
     */
    public PtTransactionData getLatestTransactionData(List<PtTransactionData> list) {
        Logger4.debug(TAG, "getLatestTransactionData data size : " + list.size());
        StringBuilder debugLog = new StringBuilder();
        StringBuilder errorLog = new StringBuilder();
        int i = 0;
        PtTransactionData latest = null;
        // debugLog and errorLog are filled during the scan and written out only after it, so a
        // long list produces one log entry rather than one per item.
        for (PtTransactionData candidate : list) {
            debugLog.append("check list ");
            int next = i + 1;
            debugLog.append(i);
            debugLog.append('\n');
            // The first element is taken without looking at its date, so a one-element list is
            // returned even if its dateTime is null.
            if (latest == null) {
                debugLog.append("set initial data null to (1/");
                debugLog.append(list.size());
                debugLog.append(")\n");
                latest = candidate;
            } else {
                String latestDate = latest.getDateTime();
                String candidateDate = candidate.getDateTime();
                // Once a comparison is needed, a null date on either side ends the scan and
                // returns null; convertTransactionsToReceipts then stops converting.
                if (latestDate == null || candidateDate == null) {
                    errorLog.append("getLatestTransactionData transaction data error (");
                    errorLog.append(latestDate);
                    errorLog.append(':');
                    errorLog.append(candidateDate);
                    errorLog.append("), return null\n");
                    return null;
                }
                // Dates are compared as plain strings, which orders them correctly only while
                // every entry uses the same fixed-width format; for example "T09:00" sorts before
                // "T10:00". The comparison is strict, so on equal dates the earlier element in the
                // list is kept.
                if (candidateDate.compareTo(latestDate) > 0) {
                    debugLog.append("change latest Tr data (");
                    debugLog.append(latestDate);
                    debugLog.append(") to (");
                    debugLog.append(candidateDate);
                    debugLog.append(")\n");
                    latest = candidate;
                }
            }
            i = next;
        }
        if (debugLog.length() > 0) {
            Logger4.debug(TAG, debugLog.toString());
        }
        if (errorLog.length() > 0) {
            Logger4.error(TAG, errorLog.toString());
        }
        if (latest == null) {
            Logger4.debug(TAG, "getLatestTransactionData return null");
        } else {
            Logger4.debug(TAG, "getLatestTransactionData return " + latest.getDateTime());
        }
        return latest;
    }

    /**
     * Builds a PsonArray of card art file names that need to be fetched again, covering stored
     * cards and, when the import-card feature flag is on, imported cards too.
     */
    public PsonArray getRetransmissionCardArtList() {
        ArrayList<CardInfoVO> cards = new ArrayList<>(SpayCardManager.getInstance().getCardList());
        if (FeatureFlags.isEnabled("FEATURE_GLOBAL_IMPORT_CARD")) {
            cards.addAll(ActivityUtil.getImportCardList(MediatorHolder.getApplicationContext()));
        }
        WpLogger.logInfo(TAG, "[PO >>> REQ] getRetrasmissionCardArtList");
        ArrayList<String> arrayList = new ArrayList<>();
        // The same cardArts list is passed to the helper for every card, and the helper fills it
        // with that card's art records.
        ArrayList<CardArtInfoVO> cardArts = new ArrayList<>();
        try {
            for (CardInfoVO next : cards) {
                CardArtInfoGetHelper cardArtInfoGetHelper = new CardArtInfoGetHelper(next.cardId, cardArts);
                // Art is checked only when the helper's result code is 2; cards with any other
                // code contribute nothing.
                if (SpayDBManager.getInstance().execute(cardArtInfoGetHelper).getResultCode() == 2) {
                    for (CardArtInfoVO cardArtInfoVO : cardArts) {
                        // Art with no stored path, or whose file is missing for cards in state 900, is requested again
                        if (next.cardState == 900 && !new File(cardArtInfoVO.uri).exists() || TextUtils.isEmpty(cardArtInfoVO.uri)) {
                            arrayList.add(cardArtInfoVO.fileName);
                        }
                    }
                }
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            WpLogger.logInfo(TAG, "[PO] Can not read DB");
        }
        PsonArray psonArray = new PsonArray();
        WpLogger.logInfo(TAG, "[PO >>> REQ] imageList size : " + arrayList.size());
        // Names are placed at consecutive indexes starting at 0, in the order cards and their arts
        // were visited.
        for (int i = 0; i < arrayList.size(); i++) {
            psonArray.put(i, arrayList.get(i));
        }
        return psonArray;
    }

    /**
     * Accepts only these exact, case-sensitive MIME strings; both "image/jpeg" and the
     * non-standard "image/jpg" are allowed, and a null MIME type is rejected.
     */
    public final boolean isSupportedImageType(CardArtsApp cardArtsApp) {
        return "image/png".equals(cardArtsApp.getMimeType()) || "image/bmp".equals(cardArtsApp.getMimeType()) || "image/jpeg".equals(cardArtsApp.getMimeType()) || "image/jpg".equals(cardArtsApp.getMimeType()) || "image/gif".equals(cardArtsApp.getMimeType());
    }

    /**
     * Encodes the three flags as a three-character string in argument order, for example (true,
     * false, true) gives "101", and sends an analytics report only when at least one flag is set.
     */
    public void notifyCardFlags(boolean firstFlag, boolean secondFlag, boolean thirdFlag, CardInfoVO cardInfoVO, PtTokenMetaData ptTokenMetaData) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        if (firstFlag) {
            sb.append('1');
        } else {
            sb.append('0');
        }
        if (secondFlag) {
            sb.append('1');
        } else {
            sb.append('0');
        }
        if (thirdFlag) {
            sb.append('1');
        } else {
            sb.append('0');
        }
        // A value of "000" means nothing changed, so no report is built or sent.
        if (sb.toString().contains("1")) {
            ReportBuilder reportBuilder = new ReportBuilder(MediatorHolder.getApplicationContext());
            reportBuilder.setCardId(cardInfoVO.cardId);
            reportBuilder.setServiceType("1");
            reportBuilder.setChangedFlags(sb.toString());
            reportBuilder.setCardName(PaymentOperationDbUpdaterUtil.getCardName(ptTokenMetaData, cardInfoVO));
            reportBuilder.setCardBrand(cardInfoVO.getCardBrand());
            reportBuilder.setIssuerCode(cardInfoVO.issuerCode);
            reportBuilder.build();
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(MediatorHolder.getApplicationContext());
            // The tracker can be missing; in that case the report is built but dropped.
            if (tracker != null) {
                tracker.sendReport(reportBuilder);
            }
        }
    }

    /**
     * Announces the earliest receipt of a batch, unless the notification id is already recorded in
     * storage as handled.
     */
    public void notifyPaymentTransaction(String notificationId, List<ReceiptInfoVO> list) {
        // A null or empty list does nothing, and the stored notification id is not cleared in that
        // case.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Collections.min with compareByDate picks the receipt with the earliest approval date;
        // receipts whose dates do not parse compare as equal and do not change the pick.
        ReceiptInfoVO oldest = Collections.min(list, (first, second) -> compareByDate(first, second));
        if (oldest != null) {
            WpLogger.logInfo(TAG, "[PO <<< NOTI] notifyPaymentTransaction");
            // A stored value for this id marks a repeated notification, and the broadcast is
            // skipped.
            if (SpayCommonUtils.checkStorageValue(notificationId)) {
                WpLogger.logInfo(TAG, "duplicated noti detected : " + notificationId);
            } else {
                WpLogger.logInfo(TAG, "duplicated noti does not detected : " + WpLogger.nonEmptyString(notificationId));
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.samsungpay.gear.action.PAYMENT_DETAIL_HISTORY");
                // An explicit component target plus FLAG_INCLUDE_STOPPED_PACKAGES lets the
                // receiver get the broadcast even if the app has been force-stopped.
                intent.setClassName(MediatorHolder.getApplicationPackageName(), "com.samsung.android.samsungpay.gear.ui.cardmgr.PushDeliveryReceiver");
                intent.putExtra("historydetail", oldest);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                MediatorHolder.getApplicationContext().sendBroadcast(intent);
                Logger4.Companion.debug(TAG, "notifyReceipt TransactionID : " + oldest.transactionId);
            }
            // The stored id is removed on both paths, so the check above applies only while the
            // value is still stored.
            SpayCommonUtils.removeStorageValue(notificationId);
        }
    }

    /**
     * Turns transaction data into receipts, newest first, by repeatedly taking the latest
     * remaining entry and removing it from the caller's list, which is changed in place.
     */
    public List<ReceiptInfoVO> convertTransactionsToReceipts(CardInfoVO cardInfoVO, List<PtTransactionData> list) {
        ArrayList<ReceiptInfoVO> receipts = new ArrayList<>();
        int i = 0;
        while (true) {
            PtTransactionData latestTransactionData = getLatestTransactionData(list);
            if (latestTransactionData == null) {
                break;
            }
            int i2 = i + 1;
            // The counter is tested before each entry is converted, so i values 0 to 20 are
            // processed and at most 21 receipts are produced; on the 22nd pass i is 21, the loop
            // stops and i ends at 22 for the warning below.
            if (i > 20) {
                i = i2;
                break;
            }
            String dateTime = latestTransactionData.getDateTime();
            // Time part lies between 'T' and 'Z'
            String time = "";
            if (!TextUtils.isEmpty(dateTime)) {
                // 84 and 90 are the char codes of 'T' and 'Z'. For example "...T10:15:00Z" gives
                // "10:15:00". A 'T' at index 0, or no 'Z' after it, leaves time empty.
                int timeStart = dateTime.indexOf(84);
                if (timeStart > 0) {
                    int timeEnd = dateTime.indexOf(90, timeStart);
                    if (timeEnd > 0 && timeEnd > timeStart) {
                        time = dateTime.substring(timeStart + 1, timeEnd);
                    }
                }
            }
            PtTransactionData.CustomData customData = latestTransactionData.getCustomData();
            String rewardsData;
            String rewardMessage;
            String rewardPoints;
            String categoryCode;
            String merchantAddress;
            // Without custom data, numeric fields default to the string "0" so that the
            // Integer.parseInt calls below still succeed.
            if (customData != null) {
                rewardPoints = customData.getRewardPoints();
                rewardMessage = customData.getRewardMessage();
                categoryCode = customData.getMerchantCategoryCode();
                merchantAddress = customData.getMerchantAddress();
                rewardsData = customData.getRewardsData();
            } else {
                rewardsData = null;
                merchantAddress = "";
                rewardMessage = "";
                categoryCode = "0";
                rewardPoints = "0";
            }
            // Category code and reward points must be numeric strings; a null or non-numeric value
            // makes Integer.parseInt throw NumberFormatException, which stops the whole
            // conversion.
            receipts.add(new ReceiptInfoVO(cardInfoVO.cardId, dateTime, time, latestTransactionData.getMerchantName(), "", latestTransactionData.getAmount(), "", cardInfoVO.cardName, cardInfoVO.cardLastFour, latestTransactionData.getTransactionId(), latestTransactionData.getType().getValue(), latestTransactionData.getCurrencyCode(), latestTransactionData.getStatus().getValue(), Integer.parseInt(categoryCode), merchantAddress, Integer.parseInt(rewardPoints), rewardMessage, rewardsData, 0));
            // Removing the converted entry is what moves the loop forward; without it
            // getLatestTransactionData would return the same entry every time.
            list.remove(latestTransactionData);
            i = i2;
        }
        // Entries left over mean the loop hit the cap or a null date; they are only logged and not
        // returned.
        if (!list.isEmpty()) {
            Logger4.warning(TAG, "convert transactionData error, remain data : (" + list.size() + "), process trasaction : " + i);
        }
        return receipts;
    }

    /**
     * Updates the first existing "partner.app" row in place. The list must be non-empty, since
     * get(0) throws otherwise.
     */
    public final void updateIssuerAppPartner(PtCardIssuerApp ptCardIssuerApp, CardInfoVO cardInfoVO, ArrayList<PartnerInfoVO> arrayList) {
        PartnerInfoVO partnerInfoVO = arrayList.get(0);
        String name = ptCardIssuerApp.getName();
        // Empty incoming values keep the stored ones, so a partial update does not blank the row.
        if (!TextUtils.isEmpty(name)) {
            partnerInfoVO.url = name;
        }
        String packageName = ptCardIssuerApp.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            partnerInfoVO.email = packageName;
        }
        CardArtInfoVO appIcon = CardArtManagerFactory.getManager(cardInfoVO).getCardArt(CardArtInfoVO.CardArtType.CARD_ART_TYPE_BANK_APP_ICON);
        if (appIcon != null) {
            partnerInfoVO.phone = appIcon.uri;
        } else {
            Logger4.warning(TAG, "Bank app icon is not existed");
        }
        SpayCardManager.getInstance().updatePartner(partnerInfoVO);
    }

    /**
     * Same in-place update as updateIssuerAppPartner for the first "partner.bank" row: the name
     * goes into url and the website into email, and only non-empty values replace stored ones.
     */
    public final void updateIssuerPartner(PtCardIssuer ptCardIssuer, CardInfoVO cardInfoVO, ArrayList<PartnerInfoVO> arrayList) {
        PartnerInfoVO partnerInfoVO = arrayList.get(0);
        String name = ptCardIssuer.getName();
        if (!TextUtils.isEmpty(name)) {
            partnerInfoVO.url = name;
        }
        String website = ptCardIssuer.getWebsite();
        if (!TextUtils.isEmpty(website)) {
            partnerInfoVO.email = website;
        }
        CardArtInfoVO bankIcon = CardArtManagerFactory.getManager(cardInfoVO).getCardArt(CardArtInfoVO.CardArtType.CARD_ART_TYPE_BANK_ICON);
        if (bankIcon != null) {
            partnerInfoVO.phone = bankIcon.uri;
        } else {
            Logger4.warning(TAG, "Bank icon is not existed");
        }
        SpayCardManager.getInstance().updatePartner(partnerInfoVO);
    }

    /**
     * Copies the issuer contact fields onto the card object and reports whether any of the five
     * differed before the copy; saving the card is left to the caller.
     */
    public boolean updateCardIssuerInfo(CardInfoVO cardInfoVO, PtCardIssuer ptCardIssuer) {
        boolean changed;
        if (ptCardIssuer != null) {
            String email = ptCardIssuer.getEmail();
            String name = ptCardIssuer.getName();
            String contactNumber = ptCardIssuer.getContactNumber();
            String website = ptCardIssuer.getWebsite();
            String address = ptCardIssuer.getAddress();
            if (!TextUtils.isEmpty(contactNumber)) {
                // Only the first number of a comma-separated list is kept, for example "111,222"
                // becomes "111". For "," alone split returns an empty array, so the length check
                // leaves the value as ",".
                if (contactNumber.contains(",")) {
                    String[] split = contactNumber.split(",");
                    Logger4.debug(TAG, "Token meta data has secondary issuer contact number. ( " + split.length + " )");
                    if (split.length >= 1) {
                        contactNumber = split[0];
                    }
                } else {
                    Logger4.debug(TAG, "Token meta data has only primary contact number");
                }
            }
            // Evaluated before the fields are assigned, because the assignments below overwrite
            // the old values being compared.
            changed = PaymentOperationDbUpdaterUtil.isDifferent(cardInfoVO.issuerEmail, email) || PaymentOperationDbUpdaterUtil.isDifferent(cardInfoVO.issuerName, name) || PaymentOperationDbUpdaterUtil.isDifferent(cardInfoVO.issuerContactNumber, contactNumber) || PaymentOperationDbUpdaterUtil.isDifferent(cardInfoVO.issuerUrl, website) || PaymentOperationDbUpdaterUtil.isDifferent(cardInfoVO.issuerAddress, address);
            // Every field is overwritten, including with null or empty values, whether or not
            // anything changed.
            cardInfoVO.issuerEmail = email;
            cardInfoVO.issuerName = name;
            cardInfoVO.issuerContactNumber = contactNumber;
            cardInfoVO.issuerUrl = website;
            cardInfoVO.issuerAddress = address;
        } else {
            // A null issuer changes nothing on the card and reports no change.
            changed = false;
        }
        return changed;
    }

    /**
     * Brings the card's terms (urls, contents) and its bank and app partner rows in line with the
     * issuer data. arrayList is handed to each getPartnerList call and read back as its output.
     * Only its first element is updated or deleted.
     */
    public void updatePartners(PtCardIssuer ptCardIssuer, PtCardIssuerApp ptCardIssuerApp, CardInfoVO cardInfoVO, ArrayList<PartnerInfoVO> arrayList) {
        if (ptCardIssuer != null) {
            if (ptCardIssuer.getTnCList() != null && !ptCardIssuer.getTnCList().isEmpty()) {
                Logger4.debug(TAG, "Issuer TnC is existed. size = " + ptCardIssuer.getTnCList().size());
                StringBuilder sb = new StringBuilder();
                // TnC entries are applied in order, so a later entry with the same usage
                // overwrites an earlier one; usages other than PRIVACY and SERVICE are only
                // logged.
                for (PtTnC ptTnC : ptCardIssuer.getTnCList()) {
                    sb.append("TnC : usage = ");
                    sb.append(ptTnC.getUsage());
                    sb.append(", url = ");
                    sb.append(ptTnC.getUrl());
                    sb.append("\n");
                    // Raw content bytes are decoded as UTF-8; missing content is stored as null
                    // and clears any earlier text.
                    String content = ptTnC.getContent() == null ? null : new String(ptTnC.getContent(), StandardCharsets.UTF_8);
                    if ("PRIVACY".equals(ptTnC.getUsage())) {
                        cardInfoVO.privacyUrl = ptTnC.getUrl();
                        cardInfoVO.privacyContent = content;
                        cardInfoVO.privacyType = ptTnC.getType();
                    } else if ("SERVICE".equals(ptTnC.getUsage())) {
                        cardInfoVO.tncUrl = ptTnC.getUrl();
                        cardInfoVO.tncContent = content;
                        cardInfoVO.tncType = ptTnC.getType();
                    }
                }
                if (sb.length() > 0) {
                    Logger4.debug(TAG, sb.toString());
                }
            } else {
                Logger4.debug(TAG, "Issuer TnC is not existed.");
            }
            // Upsert of the bank partner: update the first existing row, or insert one when none
            // exist.
            SpayCardManager.getInstance().getPartnerList(cardInfoVO.cardId, "partner.bank", arrayList);
            if (!arrayList.isEmpty()) {
                updateIssuerPartner(ptCardIssuer, cardInfoVO, arrayList);
            } else {
                insertIssuerPartner(ptCardIssuer, cardInfoVO);
            }
            if (ptCardIssuerApp != null) {
                // The same list is filled again for the app partner, so it now holds app rows
                // rather than the bank rows read above.
                SpayCardManager.getInstance().getPartnerList(cardInfoVO.cardId, "partner.app", arrayList);
                if (!arrayList.isEmpty()) {
                    updateIssuerAppPartner(ptCardIssuerApp, cardInfoVO, arrayList);
                    return;
                } else {
                    insertIssuerAppPartner(ptCardIssuerApp, cardInfoVO);
                    return;
                }
            }
            // Issuer data without app data removes the first existing app partner row.
            Logger4.debug(TAG, "Issuer App info is not existed.");
            SpayCardManager.getInstance().getPartnerList(cardInfoVO.cardId, "partner.app", arrayList);
            if (!arrayList.isEmpty()) {
                SpayCardManager.getInstance().deletePartner(arrayList.get(0));
                return;
            }
            return;
        }
        // Without issuer data, the first bank row and the first app row are deleted, if present.
        Logger4.debug(TAG, "Issuer info is not existed.");
        SpayCardManager.getInstance().getPartnerList(cardInfoVO.cardId, "partner.bank", arrayList);
        if (!arrayList.isEmpty()) {
            SpayCardManager.getInstance().deletePartner(arrayList.get(0));
        }
        SpayCardManager.getInstance().getPartnerList(cardInfoVO.cardId, "partner.app", arrayList);
        if (!arrayList.isEmpty()) {
            SpayCardManager.getInstance().deletePartner(arrayList.get(0));
        }
    }

    /**
     * Records supported card art files for a card through its art manager and commits once at the
     * end; a null card or missing manager returns before anything is written.
     */
    public void storeCardArts(CardInfoVO cardInfoVO, List<CardArtsApp> list) {
        WpLogger.logInfo(TAG, "[PO <<< RESP] storeCardArts.");
        if (cardInfoVO == null) {
            return;
        }
        CardArtManager cardArtManager = CardArtManagerFactory.getManager(cardInfoVO);
        if (cardArtManager == null) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (CardArtsApp cardArtsApp : list) {
            // Entries without a file name are skipped without a log line.
            if (TextUtils.isEmpty(cardArtsApp.getFileName())) {
                continue;
            }
            if (!isSupportedImageType(cardArtsApp)) {
                sb.append("[PO <<< RESP] Unsupported file type " + cardArtsApp.getMimeType());
                sb.append("\n");
            } else {
                CardArtInfoVO.CardArtType cardArtType = toCardArtType(cardArtsApp);
                if (cardArtType == CardArtInfoVO.CardArtType.CARD_ART_TYPE_NONE) {
                    sb.append("[PO <<< RESP] Unsupported file usage");
                    sb.append("\n");
                } else {
                    sb.append("[PO <<< RESP] card art type = ");
                    sb.append(cardArtType);
                    sb.append("\n");
                    try {
                        stringBuffer.setLength(0);
                        // The image path is the app files directory plus "cardArt/" plus the file
                        // name, for example ".../files/cardArt/logo.png"; it is used only for
                        // masking.
                        stringBuffer.append(getFilesDirPath());
                        stringBuffer.append("cardArt/");
                        stringBuffer.append(cardArtsApp.getFileName());
                        String imagePath = stringBuffer.toString();
                        // getCardArtUri takes no type, so once the manager reports any uri, this
                        // and later arts in the same call are not set.
                        if (!TextUtils.isEmpty(cardArtManager.getCardArtUri())) {
                            sb2.append("Card art uri is exist");
                            sb2.append("\n");
                        } else {
                            sb2.append("setCardArt");
                            sb2.append("\n");
                            // Art is registered with empty values for the two middle arguments and
                            // only the file name; getRetransmissionCardArtList later treats an
                            // empty uri as art to fetch again.
                            cardArtManager.setCardArt(cardArtType, "", "", cardArtsApp.getFileName());
                        }
                        // Masking runs only for logo art, and a failure is logged without stopping
                        // the loop.
                        if (cardArtType == CardArtInfoVO.CardArtType.CARD_ART_TYPE_LOGO && !SpayImageUtils.cardImgMasking(MediatorHolder.getApplicationContext(), imagePath)) {
                            sb.append("Fail to masking to image\n");
                        }
                    } catch (IllegalArgumentException e2) {
                        sb.append("IllegalArgumentException in create Bitmap file" + e2.toString() + "\n");
                    } catch (Exception e3) {
                        sb.append("unknown Exception in copyImage" + e3.toString() + "\n");
                    }
                }
            }
        }
        if (sb.length() > 0) {
            WpLogger.logInfo(TAG, sb.toString());
        }
        if (sb2.length() > 0) {
            WpLogger.logAsVerbose(TAG, sb2.toString());
        }
        // The commit runs once after the loop, even when no entry was accepted.
        cardArtManager.commit();
    }

    /**
     * Inserts each IDV entry in list order; a null list is ignored.
     */
    public void saveIdvInfoList(List<IdvInfoVO> list) {
        if (list == null) {
            return;
        }
        SpayCardManager cardManager = SpayCardManager.getInstance();
        for (IdvInfoVO idvInfoVO : list) {
            cardManager.insertIdvInfo(idvInfoVO);
        }
    }

    /**
     * Finds the stored IDV entry for the card's enrollment whose value equals idvId and, for types
     * other than the four code types, marks the card's IDV flag as set.
     */
    public void handleIdvResponse(CardInfoVO cardInfoVO, String idvId) {
        if (cardInfoVO != null && idvId != null) {
            SpayCardManager cardManager = SpayCardManager.getInstance();
            ArrayList<IdvInfoVO> idvList = new ArrayList<>();
            // The list is filled by the load call, which reports failure through its return value;
            // a failed load is logged below.
            if (cardManager.loadIdvInfoList(cardInfoVO.enrollmentId, idvList)) {
                if (idvList.isEmpty()) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // Only the first matching IDV entry is handled
                for (IdvInfoVO idvInfoVO : idvList) {
                    if (!StringUtils2.equalString(idvInfoVO.idvValue, idvId)) {
                        continue;
                    }
                    // The four code-based types need no flag change here and are only logged.
                    switch (idvInfoVO.idvType) {
                        case IDV_TYPE_CODE_SMS:
                        case IDV_TYPE_CODE_EMAIL:
                        case IDV_TYPE_CODE_ONLINEBANKING:
                        case IDV_TYPE_CODE_INCOMINGCALL:
                            sb.append("[PO <<< RESP] about code case, do nothing\n");
                            break;
                        default:
                            // A failed flag update is logged and not retried.
                            if (!cardManager.updateIdvFlag(cardInfoVO.cardId, true)) {
                                sb.append("[PO <<< RESP] Fail to update db about flag\n");
                            }
                            break;
                    }
                    // Ends the loop after the first matching entry, whatever its type.
                    break;
                }
                if (sb.length() > 0) {
                    WpLogger.logInfo(TAG, sb.toString());
                }
                idvList.clear();
                return;
            }
            WpLogger.logInfo(TAG, "[PO <<< RESP] fail to load idv");
        }
    }

    /**
     * Looks the card up by id and passes it to handleIdvResponse; an unknown id does nothing.
     */
    public void handleIdvResponseForCard(String cardId, String idvId) {
        CardInfoVO card = SpayCardManager.getInstance().getCard(cardId);
        if (card != null) {
            getInstance().handleIdvResponse(card, idvId);
        }
    }

    /**
     * Returns the app files directory with a trailing slash so callers can append a relative path
     * such as "cardArt/" directly.
     */
    public static String getFilesDirPath() {
        return MediatorHolder.getApplicationContext().getFilesDir().getPath() + "/";
    }

    private PaymentOperationDbUpdaterController() {
    }
}
