/*
 * Fetches the account's transactions from the Solaris client and turns those from the last 90 days
 * into ReceiptInfoVO objects for one selected card. It merges them with the stored receipts,
 * broadcasts the oldest new receipt, and prunes receipts older than 90 days. The constructor picks
 * the card first, and every later step reads the shared card field. syncTransactions feeds the
 * fetched JSON to processResponse, which runs convertTransactions and then processNewTransactions.
 * The stored last-transaction time decides whether a run counts as a first sync, and
 * cleanupOldReceipts advances it at the end of every notification pass.
 */
package unnamed;

import com.google.gson.Gson;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.GetMccResp;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;
import com.samsung.android.samsungpay.gear.solaris.model.Transactions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ReceiptSync implements ToggleSource {
    public static final String TAG = "qp4";
    public CardInfoVO card;
    /**
     * Holds the notify list produced by the most recent merge. processNewTransactions replaces it
     * and then filters it in place.
     */
    public List<ReceiptInfoVO> receipts;
    public SpayCardManager cardManager = SpayCardManager.getInstance();

    public ReceiptSync() {
        String enrollmentId = SolarisPreferences.getInstance().getCardEnrollmentId();
        // With no stored enrollment id, a placeholder id is persisted and used for the card
        // lookup.
        if (TextUtils.isEmpty(enrollmentId)) {
            enrollmentId = "ProvDummyCardEnrollId";
            SolarisPreferences.getInstance().setCardEnrollmentId("ProvDummyCardEnrollId");
        }
        this.card = this.cardManager.getCard(enrollmentId);
        // If the lookup finds nothing, the first stored card is adopted and its id persisted,
        // because processNewTransactions reads the id from preferences. With no stored cards at
        // all, card stays null and convertTransactions returns an empty list.
        if (this.card == null) {
            ArrayList<CardInfoVO> cards = this.cardManager.getCards();
            if (!(cards == null || cards.isEmpty())) {
                this.card = cards.get(0);
                SolarisPreferences.getInstance().setCardEnrollmentId(this.card.enrollmentId);
            }
        }
    }

    private Boolean processResponse(SolarisPushData data, boolean forceRefresh, String transaction_response) {
        // An empty response returns FALSE and leaves storage untouched.
        if (TextUtils.isEmpty(transaction_response)) {
            return Boolean.FALSE;
        }
        List<ReceiptInfoVO> localReceipt = convertTransactions(new Gson().fromJson(transaction_response, Transactions.class), data);
        // The response is converted before the wipe. A forced refresh resets the last-transaction
        // time to 0, so notifyNewReceipts treats the run as a first sync and sends no broadcast.
        // It also deletes the card's receipts, so every converted receipt counts as new.
        if (forceRefresh) {
            SolarisPreferences.getInstance().setLastTransactionTime(0);
            this.cardManager.deleteReceipts(this.card);
        }
        processNewTransactions(localReceipt);
        return Boolean.TRUE;
    }

    @Override
    public Single<Boolean> syncTransactions(boolean forceRefresh, SolarisPushData data) {
        String personId = SolarisPreferences.getInstance().getPersonId();
        String accountId = SolarisPreferences.getInstance().getAccountId();
        // Both ids must be present; otherwise FALSE is emitted without any network call. No
        // scheduler is set here, so the storage work inside processResponse runs wherever the
        // fetched Single delivers its result.
        if (!TextUtils.isEmpty(personId) && !TextUtils.isEmpty(accountId)) {
            return SolarisClient.getInstance().fetchPairDetailsFor(personId, accountId)
                    .map(response -> processResponse(data, forceRefresh, response));
        }
        return Single.just(Boolean.FALSE);
    }

    @Override
    public Disposable requestMccData() {
        // Subscription and result handling both run on the io scheduler. Only a success callback
        // is given, and the returned Disposable lets the caller cancel the request.
        return SolarisClient.getInstance().fetchRootStateFor().subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.io()).subscribe(state -> saveMccInfo(state));
    }

    public static void saveMccInfo(String state) {
        // An empty state is ignored. Otherwise the parsed MCC version and the raw JSON are stored
        // together.
        if (!TextUtils.isEmpty(state)) {
            GetMccResp getMccResp = new Gson().fromJson(state, GetMccResp.class);
            SolarisPreferences.getInstance().setMccVersion(getMccResp.mcc.version);
            SolarisPreferences.getInstance().setMccInfo(state);
        }
    }

    public final void addRecentReceipt(ArrayList<ReceiptInfoVO> receipts, Map<String, String> fxProperties, Transactions.Transaction transaction) {
        // Both timestamps are formatted before the age check. The formatters swallow parse
        // failures, but isWithinNinetyDays does not, so a transaction time that is not a decimal
        // number throws NumberFormatException out of the conversion loop.
        String time = formatTimeOfDay(transaction);
        String fulltime = formatFullTime(transaction);
        if (isWithinNinetyDays(transaction)) {
            receipts.add(buildReceipt(fxProperties, transaction, time, fulltime));
        }
    }

    public void notifyNewReceipts(List<ReceiptInfoVO> notifyReceiptList) {
        // A stored last-transaction time of 0 marks the first sync. Nothing is broadcast then,
        // because every stored transaction would otherwise look new.
        boolean isFirstTime = SolarisPreferences.getInstance().getLastTransactionTime().longValue() == 0;
        boolean hasNewReceipt = !notifyReceiptList.isEmpty();
        // Only the oldest new receipt is announced, and not on the first sync
        if (!isFirstTime && hasNewReceipt) {
            // compareByDate orders receipts by approval date, so Collections.min picks the
            // earliest new receipt. The list is non-empty here, so min does not throw.
            ReceiptInfoVO receipt = Collections.min(notifyReceiptList, ReceiptSync::compareByDate);
            if (receipt != null) {
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.samsungpay.gear.action.PAYMENT_DETAIL_HISTORY");
                // Explicit target inside this application's package, so only that receiver gets
                // the receipt extra.
                intent.setClassName(MediatorHolder.getApplicationPackageName(), "com.samsung.android.samsungpay.gear.ui.cardmgr.PushDeliveryReceiver");
                intent.putExtra("historydetail", receipt);
                // Lets the broadcast reach the receiver even when the package is in the stopped
                // state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                MediatorHolder.getApplication().sendBroadcast(intent);
            }
        }
        // Runs on every call, including a first sync. It sets the last-transaction time to the
        // newest stored approval, so the next sync is not treated as a first one.
        cleanupOldReceipts();
    }

    /**
     * Returns -1, 1 or 0 from DateUtil's before and after checks on the parsed approval dates. If
     * A was approved one day before B, the result is -1.
     */
    public static int compareByDate(ReceiptInfoVO a, ReceiptInfoVO b) {
        Date dateA = DateUtil.parseDate(a.approvalDate);
        Date dateB = DateUtil.parseDate(b.approvalDate);
        if (DateUtil.before(dateA, dateB)) {
            return -1;
        }
        return DateUtil.after(dateA, dateB) ? 1 : 0;
    }

    public final void filterNotifyList(List<ReceiptInfoVO> receiptDbList, List<ReceiptInfoVO> notifyReceiptList) {
        // Skipped when either list is null or the notify list is empty. The cutoff is the oldest
        // approval date among the stored receipts that processNewTransactions read before saving
        // the merge.
        if (receiptDbList != null && notifyReceiptList != null && !notifyReceiptList.isEmpty()) {
            WpLogger.logVerbose(TAG, "FilteringNotifyReceiptList. receiptDbList Size: " + receiptDbList.size() + ", notifyReceiptList Size:" + notifyReceiptList.size());
            Date oldestTransactionTime = findOldestTime(receiptDbList);
            // findOldestTime returns null for an empty stored list, and in that case nothing is
            // filtered.
            if (oldestTransactionTime == null) {
                WpLogger.logWarning(TAG, "oldestTransactionTime is null");
            } else {
                removeOldApproved(notifyReceiptList, oldestTransactionTime);
            }
        }
    }

    public final void removeOldApproved(List<ReceiptInfoVO> notifyReceiptList, Date oldestTransactionTime) {
        // Iterates over a copy so that removing from the original list does not throw
        // ConcurrentModificationException.
        List<ReceiptInfoVO> tmpNotifyReceiptList = new ArrayList<>(notifyReceiptList);
        StringBuilder sb = new StringBuilder();
        for (ReceiptInfoVO receipt : tmpNotifyReceiptList) {
            // Only approved purchases older than the cutoff are dropped. If the oldest stored
            // receipt is ten days old, an approved purchase from twelve days ago is removed, while
            // a refund or a pending purchase from the same day stays.
            if ("Purchase".equalsIgnoreCase(receipt.transactionType) && "Approved".equalsIgnoreCase(receipt.transactionStatus) && DateUtil.before(DateUtil.parseDate(receipt.approvalDate), oldestTransactionTime)) {
                // One fixed sentence is appended per removal, and the combined text is logged once
                // after the loop.
                sb.append("Remove receipt from notifyReceiptList.");
                notifyReceiptList.remove(receipt);
            }
        }
        if (sb.length() > 0) {
            WpLogger.logDebug(TAG, sb.toString());
        }
    }

    public final Date findOldestTime(List<ReceiptInfoVO> receipts) {
        // The first receipt seeds the result, and each later one replaces it only if
        // DateUtil.before says it is earlier. An empty list gives null.
        Date oldestTransactionTime = null;
        for (ReceiptInfoVO receipt : receipts) {
            Date transactionTime = DateUtil.parseDate(receipt.approvalDate);
            if (oldestTransactionTime == null || DateUtil.before(transactionTime, oldestTransactionTime)) {
                oldestTransactionTime = transactionTime;
            }
        }
        return oldestTransactionTime;
    }

    public final Map<String, String> buildFxMarkupMap(SolarisPushData data) {
        Map<String, String> fxProperties = new HashMap<>();
        // Every fxMarkup metadata entry is stored under the same key, data.entity.id, so with
        // several entries the last value wins. buildReceipt looks markup up by purchase id, so it
        // reaches only the transaction whose purchase id equals the push entity id. Null data,
        // null metadata or empty metadata give an empty map.
        if (!(data == null || data.metadata == null || data.metadata.length <= 0)) {
            for (SolarisPushData.Metadata metadata : data.metadata) {
                if ("fxMarkup".equals(metadata.key)) {
                    fxProperties.put(data.entity.id, metadata.value);
                }
            }
        }
        return fxProperties;
    }

    public final String formatFullTime(Transactions.Transaction transaction) {
        String fulltime = "";
        try {
            SimpleDateFormat dateSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault(Locale.Category.FORMAT));
            dateSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The transaction time is read as epoch milliseconds and formatted in UTC. Any
            // failure, such as a null or non-numeric time, leaves the empty string.
            fulltime = dateSDF.format(new Date(Long.parseLong(transaction.getTransactionTime())));
        } catch (Exception e) {
        }
        return fulltime;
    }

    public final String formatTimeOfDay(Transactions.Transaction transaction) {
        String time = "";
        try {
            SimpleDateFormat timeSDF = new SimpleDateFormat("HH:mm:ss", Locale.getDefault(Locale.Category.FORMAT));
            timeSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Same parsing as formatFullTime, but only the time of day is kept: "3600000" becomes
            // "01:00:00". Failures give "".
            time = timeSDF.format(new Date(Long.parseLong(transaction.getTransactionTime())));
        } catch (Exception e) {
        }
        return time;
    }

    public final boolean isWithinNinetyDays(Transactions.Transaction transaction) {
        Date today = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // The cutoff is 90 calendar days before now in the default time zone. A transaction must
        // be strictly after it to count.
        calendar.add(Calendar.DATE, -90);
        Date ninetyDaysAgo = calendar.getTime();
        return DateUtil.after(new Date(Long.parseLong(transaction.getTransactionTime())), ninetyDaysAgo);
    }

    public final ReceiptInfoVO buildReceipt(Map<String, String> fxProperties, Transactions.Transaction transaction, String shortTimeStamp, String fullTimeStamp) {
        String purchaseId = transaction.getPurchaseId();
        // Markup is looked up only for a non-empty purchase id; otherwise it stays null.
        String fxMarkup = !TextUtils.isEmpty(purchaseId) ? fxProperties.get(purchaseId) : null;
        String originalTransactionCurrency;
        String exchangeRate;
        String originalTransactionAmount;
        // Without an original amount, the original amount, currency and exchange rate all stay
        // null. With one, the amount is formatted from minor units in its own currency.
        if (transaction.getOriginalAmount() != null) {
            originalTransactionAmount = CurrencyUtil.formatMinorUnits(transaction.getOriginalAmount().currency, transaction.getOriginalAmount().value);
            originalTransactionCurrency = transaction.getOriginalAmount().currency;
            exchangeRate = String.valueOf(transaction.getOriginalAmount().fxRate);
        } else {
            originalTransactionAmount = null;
            originalTransactionCurrency = null;
            exchangeRate = null;
        }
        ReceiptInfoVO receipt = new ReceiptInfoVO(this.card.enrollmentId, fullTimeStamp, shortTimeStamp, transaction.getTitle(), null,
                CurrencyUtil.formatMinorUnits(transaction.getCurrency(), transaction.getValue()), transaction.getPurchaseId(),
                this.card.cardName, this.card.cardLastFour, transaction.getId(), transaction.getConvertedTransactionType(),
                transaction.getCurrency(), transaction.getConvertedTransactionStatus(), 0, null, 0, null, null, 0,
                transaction.getCategoryCode(), transaction.getCountryCode(), transaction.getTown(), originalTransactionAmount,
                originalTransactionCurrency, exchangeRate, transaction.getLoanId(), transaction.getMerchantId(),
                transaction.getBookingDate(), transaction.getValueDate(), transaction.getSenderName(), transaction.getSenderIBAN(),
                transaction.getReceiverName(), transaction.getReceiverIBAN(), transaction.getMandateReference(), fxMarkup,
                transaction.getPromotionId(), transaction.getPromotionInterestRate());
        // The merchant zip is set after construction, because the constructor takes no zip
        // argument.
        receipt.merchantZip = transaction.getMerchantZip();
        return receipt;
    }

    public void processNewTransactions(List<ReceiptInfoVO> newReceipts) {
        if (newReceipts != null && !newReceipts.isEmpty()) {
            // With no card selected, the new receipts are logged and left as they are.
            if (this.card == null) {
                WpLogger.logVerbose(TAG, "There is no card for current receipt");
            } else {
                WpLogger.logVerbose(TAG, "new transaction count " + newReceipts.size());
                String cardEnrollmentId = SolarisPreferences.getInstance().getCardEnrollmentId();
                CardInfoVO cardWithEnrollmentIdOnly = new CardInfoVO(cardEnrollmentId);
                // Stored receipts are keyed by the enrollment id in preferences, which the
                // constructor aligned with card. They are read before the merge is saved.
                ArrayList<ReceiptInfoVO> localReceipts = this.cardManager.getReceipts(cardWithEnrollmentIdOnly);
                ReceiptMerger receiptMerger = new ReceiptMerger(newReceipts, localReceipts);
                receiptMerger.saveTo(this.cardManager);
                // The merger both persists the merged receipts and supplies the list of receipts
                // to announce.
                this.receipts = receiptMerger.getNotifyReceipts();
                // Empties the caller's list; the list from convertTransactions is not reused
                // afterwards.
                newReceipts.clear();
                // Filtering must run before notifyNewReceipts, so that old approved purchases are
                // not broadcast.
                filterNotifyList(localReceipts, this.receipts);
                notifyNewReceipts(this.receipts);
                // Re-queries after saving, so the stored count includes the merged receipts.
                SharedPrefsManager.getInstance().setAccountTransactionCount(this.cardManager.getReceipts(cardWithEnrollmentIdOnly).size());
                localReceipts.clear();
            }
        }
    }

    public final void cleanupOldReceipts() {
        ArrayList<ReceiptInfoVO> results = this.cardManager.queryReceipts(this.card, Locale.US, -1, -1);
        Date today = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(Calendar.DATE, -90);
        Date ninetyDaysAgo = calendar.getTime();
        // Starts from the stored last-transaction time, so the value never moves backwards. If it
        // is 0 and the stored receipts were approved 5 and 2 days ago, it becomes the time from 2
        // days ago.
        Date newestReceiptTime = new Date(SolarisPreferences.getInstance().getLastTransactionTime().longValue());
        for (int index = 0; index < results.size(); index++) {
            Date transactionTime = DateUtil.parseDate(results.get(index).approvalDate);
            // Deleted receipts still take part in the newest-time check below.
            if (DateUtil.before(transactionTime, ninetyDaysAgo)) {
                this.cardManager.deleteReceipt(results.get(index));
            }
            if (DateUtil.after(transactionTime, newestReceiptTime)) {
                newestReceiptTime = transactionTime;
            }
        }
        if (newestReceiptTime != null) {
            SolarisPreferences.getInstance().setLastTransactionTime(newestReceiptTime.getTime());
        }
    }

    public List<ReceiptInfoVO> convertTransactions(Transactions transactions, SolarisPushData data) {
        if (transactions == null) {
            // A null parse result gives null, which processNewTransactions accepts and ignores.
            return null;
        }
        ArrayList<ReceiptInfoVO> list = new ArrayList<>();
        CardInfoVO cardInfoVO = this.card;
        // With no card or no enrollment id, an empty list is returned, so nothing is saved or
        // announced.
        if (cardInfoVO == null || cardInfoVO.enrollmentId == null) {
            WpLogger.logDebug(TAG, "CardInfo or enrollmentId is null");
            return list;
        } else if (transactions.transactions == null) {
            WpLogger.logDebug(TAG, "transactions is null");
            return list;
        } else {
            Map<String, String> fxProperties = buildFxMarkupMap(data);
            for (Transactions.Transaction transaction : transactions.transactions) {
                addRecentReceipt(list, fxProperties, transaction);
            }
            return list;
        }
    }
}
