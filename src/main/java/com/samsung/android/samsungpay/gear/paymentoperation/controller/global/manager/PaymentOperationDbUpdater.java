/*
 * Writes payment-server results into the local card database and pushes matching updates to the
 * UI. Callers use the eager singleton from getInstance and pass in tokens, token metadata, receipt
 * batches, card lists, enrollment pushes and IDV responses. Each method looks up or builds a
 * CardInfoVO, changes it, and persists it through SpayCardManager or SpayDBManager. Card deletion,
 * card art, issuer, partner and notification work is handed to
 * PaymentOperationDbUpdaterController. processReceipts resets and reuses receipt-merge fields
 * inherited from the parent class on this shared instance; unlike syncCardList it is not
 * synchronized.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.StringHash;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoDeleteHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoGetHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardArtsApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.SelectIdvResponseApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardInfo;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardIssuer;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardIssuerApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenMetaData;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTransactionDetails;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.DateUtil;
import unnamed.ErrorCode2;
import unnamed.FeatureFlags;
import unnamed.Logger4;
import unnamed.PropertyStore2;
import unnamed.PushEvent;
import unnamed.ReportSender;
import unnamed.RestoreCardManager;
import unnamed.SafeJsonObject;
import unnamed.WpLogger;

public class PaymentOperationDbUpdater extends AbstractPaymentOperationDbUpdater {
    public static final String TAG = "PaymentOperationDbUpdater";

    public static final String CLASS_SIMPLE_NAME = PaymentOperationDbUpdater.class.getSimpleName();
    /**
     * Created when the class loads; the private constructor below keeps it the only instance.
     */
    public static final PaymentOperationDbUpdater INSTANCE = new PaymentOperationDbUpdater();
    private PaymentOperationDbUpdater() {}
    public static String getTag() {
        return TAG;
    }
    public static PaymentOperationDbUpdater getInstance() {
        return INSTANCE;
    }

    /**
     * Applies a fresh token to an existing card. Token fields are written first under the card's
     * enrollment id, then the token's metadata is copied onto the same CardInfoVO and persisted. A
     * null card or token logs a warning and changes nothing.
     */
    public void updateCardWithToken(CardInfoVO cardInfoVO, PtToken ptToken) {
        if (cardInfoVO == null) {
            Logger4.warn(TAG, "cardinfo is null");
            return;
        }

        if (ptToken == null) {
            Logger4.warn(TAG, "ptToken is null");
            return;
        }

        updateTokenInfo2(cardInfoVO.enrollmentId, ptToken);
        setProvisionTokenMetaData(cardInfoVO, ptToken.getTokenMetaData());
    }


    /**
     * Looks the card up by enrollment id and delegates to updateCardTokenStatus; an unknown id
     * only logs.
     */
    public void updateTokenStatus(String enrollmentId, int tokenStatus) {
        final SpayCardManager manager = SpayCardManager.getInstance();
        final CardInfoVO cardInfo = manager.getCardInfo(enrollmentId);

        if (cardInfo == null) {
            Logger4.warn(TAG, "UpdateTokenStatus : fail to find cardInfo");
            return;
        }

        updateCardTokenStatus(cardInfo, tokenStatus);
    }

    /**
     * Merges one card's receipt batch into the stored history, notifies about new receipts, then
     * re-reads the stored list and trims it. Only the first receipt's tokenId is used to find the
     * card, so the whole batch is handled against that card. An empty batch returns at once.
     * ptToken is only passed on to the notification; updateBalance passes null.
     */
    public void processReceipts(List<ReceiptInfoVO> receipts, String ptToken) {
        final int transactionCount = receipts.size();
        if (transactionCount == 0) {
            return;
        }

        ReceiptInfoVO firstRec = receipts.get(0);
        CardInfoVO cardInfo = SpayCardManager.getInstance().getCardInfo(firstRec.tokenId);
        if (cardInfo == null) {
            Logger4.warn(TAG, "There is no card for current receipt");
            return;
        }

        Logger4.debug(TAG, "new transaction count " + receipts.size());

        // Cap handed to trimTransactions at the end: 15 by default, Integer.MAX_VALUE for reward
        // cards.
        int maxTransCount = 15;
        boolean needNoti = true;
        // This stored list decides the reward first-sync case: with no stored receipts yet, no
        // transaction notification is sent for the batch and a silent push event is sent instead.
        mArrayReceiptInfoVO = SpayCardManager.getInstance().getReceiptList(cardInfo);
        if ("SAMSUNG_REWARD".equals(cardInfo.cardType) == true) {
            if (mArrayReceiptInfoVO.isEmpty() == true) {
                WpLogger.logInfo(CLASS_SIMPLE_NAME, "First Transaction History Data. Do not show notification");
                needNoti = false;
            }
            maxTransCount = Integer.MAX_VALUE;
        }

        // These merge fields belong to the parent class and are reset here so nothing from an
        // earlier batch is still set when the helpers below run.
        mDBLatest = null;
        mDBCurrent = null;
        mNeedUpdateDB = false;
        mDbLatestDataNull = false;
        ArrayList<ReceiptInfoVO> notiTransactionList = new ArrayList<>();

        // The three helpers run in this fixed order against the same card and batch; only
        // mergeReceipts receives notiTransactionList, so the list is empty before it runs.
        handleAmexCardRemoval(cardInfo);
        removeSupersededReceipts(cardInfo, receipts);
        mergeReceipts(cardInfo, receipts, notiTransactionList);

        // Drop receipts with empty identifiers from the notification list
        if ("SAMSUNG_REWARD".equals(cardInfo.cardType)) {
            // Reward-type entries, matched case-insensitively, are always kept. Another entry is
            // removed only when approvalNum and transactionId are both non-null empty strings; a
            // null in either field keeps it.
            Iterator<ReceiptInfoVO> notiReceipt = notiTransactionList.iterator();

            StringBuilder logBuilder = new StringBuilder();

            while ( notiReceipt.hasNext() ) {
                ReceiptInfoVO receipt = notiReceipt.next();
                if ("Reward".equalsIgnoreCase(receipt.transactionType)) {
                    continue;
                }
                if (receipt.approvalNum != null && receipt.approvalNum.isEmpty()) {
                    if (receipt.transactionId != null && receipt.transactionId.isEmpty()) {
                        logBuilder.append("Skip receipt notify");
                        notiReceipt.remove();
                    }
                }
            }

            if (logBuilder.length() > 0) {
                WpLogger.logVerbose(CLASS_SIMPLE_NAME, logBuilder.toString());
            }
        }

        // needNoti is false only for a reward card's first batch; then a silent push event with
        // the card's id, state, name and type is sent in place of the transaction notification.
        if (needNoti == true) {
            PaymentOperationDbUpdaterController.getInstance().notifyPaymentTransaction(ptToken, notiTransactionList);
        } else {
            PushEvent pushEvent = new PushEvent();
            pushEvent.setEnrollmentId(cardInfo.enrollmentId);
            pushEvent.setCardState(cardInfo.cardState);
            pushEvent.setCardName(cardInfo.cardName);
            pushEvent.setSilent(true);
            pushEvent.setCardType(cardInfo.cardType);
            PushEventToUIManager.getInstance().sendPushEvent(pushEvent);
        }

        // With the global rewards feature on, the same filtered list is forwarded by card brand,
        // whether or not a notification was sent.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS") == true) {
            PaymentOperationDbUpdaterController.getInstance().forwardReceiptList(cardInfo.cardBrand, notiTransactionList);
        }

        if (mArrayReceiptInfoVO.size() > 0) {
            mArrayReceiptInfoVO.clear();
        }

        // This empties the caller's list, so the batch cannot be reused after the call.
        if (receipts.size() > 0) {
            receipts.clear();
        }

        // Re-reads the stored list after merging so trimTransactions works on the merged set.
        mArrayReceiptInfoVO = SpayCardManager.getInstance().queryReceiptList(cardInfo, Locale.US, -1, -1);
        int trCount = mArrayReceiptInfoVO.size();
        Logger4.debug(TAG, "current transaction count " + trCount);

        trimTransactions(maxTransCount);
    }

    /**
     * Replaces the card's token: deleteCard runs on the enrollment id before the new token info
     * and metadata are written. Only the card is null-checked; ptToken is dereferenced directly
     * for its metadata.
     */
    public void updateTokenForCard(PtToken ptToken, CardInfoVO targetCardInfo) {
        if (targetCardInfo == null) {
            Logger4.warn(TAG, "cardinfo is null");
            return;
        }

        PaymentOperationDbUpdaterController.getInstance().deleteCard(targetCardInfo.enrollmentId);

        updateTokenInfo2(targetCardInfo.enrollmentId, ptToken);
        setProvisionTokenMetaData(targetCardInfo, ptToken.getTokenMetaData());
    }

    /**
     * Stores a reward card's balance and currency only when both are present, persisting at once.
     * Then every card's transactions are converted to receipts and run through processReceipts
     * with no token. ptTransactionDetails is read without a null check.
     */
    public void updateBalance(CardInfoVO cardInfo, PtTransactionDetails ptTransactionDetails) {
        if (cardInfo == null) {
            WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< NOTI] There is no card for current receipt");
            return;
        }

        String balanceAmount = ptTransactionDetails.getBalanceAmount();
        String balanceCurrencyCode = ptTransactionDetails.getBalanceCurrencyCode();
        if ("SAMSUNG_REWARD".equals(cardInfo.cardType)) {
            if (balanceAmount != null && balanceCurrencyCode != null) {
                WpLogger.logInfo(CLASS_SIMPLE_NAME, "balanceAmount " + balanceAmount);
                WpLogger.logInfo(CLASS_SIMPLE_NAME, "balanceCurrencyCode " + balanceCurrencyCode);
                cardInfo.cardBalance = balanceAmount;
                cardInfo.cardCurrencyCode = balanceCurrencyCode;
                SpayCardManager.getInstance().updateCardInfo(cardInfo);
            }
        }

        List<ReceiptInfoVO> transactionList =
                PaymentOperationDbUpdaterController.getInstance().convertTransactionsToReceipts(cardInfo, ptTransactionDetails.getTransactions());

        processReceipts(transactionList, null);
    }

    @Override
    public void updateCardTokenStatus(CardInfoVO cardInfo, int tokenState) {
        if (cardInfo == null || tokenState < 0) {
            return;
        }

        WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< RESP] CardState : " + tokenState);

        final int cardState = cardInfo.cardState;
        final SpayCardManager manager = SpayCardManager.getInstance();

        if (tokenState == 600) {
            // A report goes out only when removeCard returns true and cardInfo.cardState, read
            // after the removal, is not 101.
            boolean needUnregisterCard = manager.removeCard(cardInfo, false);
            if (needUnregisterCard == true && cardInfo.cardState != 101) {
                ReportSender.sendReport(MediatorHolder.getApplicationContext(), cardInfo.enrollmentId, 600, cardInfo.cardName, cardInfo.issuerName, cardInfo.cardBrand);
            }
        } else {
            if (cardInfo.cardState == tokenState) {
                WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< RESP] updateCardState() same request of state update was found");
                return;
            }

            // cardState was read before any write. Only two current states accept activation
            // pending (700): 100 with no stored IDV entries, and 200. Any other state returns
            // without writing.
            if (tokenState == 700 && cardState == 100) {
                List<IdvInfoVO> idvList = new ArrayList<>();
                manager.getIdvInfoList(cardInfo.enrollmentId, idvList);
                if (idvList.isEmpty() == false) {
                    Logger4.debug(TAG, "Requested update card state is activation pending. however idv has existed. so ignore it");
                    return;
                }
            } else if (tokenState == 700 && cardState != 200) {
                Logger4.debug(TAG, "Invalid request that try to update token status to activation pending. so ignore it");
                return;
            }
            manager.updateCardState(cardInfo.enrollmentId, tokenState);
        }
    }

    /**
     * Deletes stored cards that already use the given enrollment id.
     */
    public final void deleteDuplicateEnrollments(String enrollmentId) {

        ArrayList<CardInfoVO> cardInfoList = new ArrayList<>();
        SpayDBManager db = SpayDBManager.getInstance();
        CardInfoGetHelper getter = new CardInfoGetHelper(cardInfoList);
        // Deletion only starts when the read returns code 2, and each delete is logged only when
        // it also returns 2.
        if (db.execute(getter).getCode() == 2) {
            StringBuilder sb = new StringBuilder();
            // Every stored card is compared by exact string equality, so each row with this id is
            // deleted, not just the first.
            for (CardInfoVO elem : cardInfoList) {
                if (elem.enrollmentId.equals(enrollmentId)) {
                    CardInfoDeleteHelper deleter = new CardInfoDeleteHelper(elem);
                    if (db.execute(deleter).getCode() == 2) {
                        sb.append("duplicated enrollment id is deleted successfully.");
                        sb.append("\n");
                    }
                }
            }
            if (sb.length() > 0) {
                WpLogger.logInfo(CLASS_SIMPLE_NAME, sb.toString());
            }
        }
    }

    /**
     * Copies token metadata onto cardInfo and persists it with one updateCardInfo call near the
     * end, so every field set before that call is saved together. A null card or null metadata
     * logs an error and returns.
     */
    public void setProvisionTokenMetaData(CardInfoVO cardInfo, PtTokenMetaData ptTokenMetaData) {
        if (cardInfo == null || ptTokenMetaData == null) {
            Logger4.error(TAG, "setProvisionTokenMetaData - cardInfo or tokenMetaData is null");
            return;
        }

        final boolean isSPay = "SAMSUNG_REWARD".equals(cardInfo.cardType);
        List<CardArtsApp> allCardArtsList = new ArrayList<>();
        ArrayList<PartnerInfoVO> partnerList = new ArrayList<>();

        ////////////////////////Expired Date//////////////////////////
        if(isSPay) {
            // Reward cards get an expiry date of year.MM.lastDay: month "7" with year Y gives
            // Y.07.31, and month "2" gives 28 or 29 depending on the year. DAY_OF_MONTH is set to
            // 1 before getActualMaximum so the current day of month cannot roll the date into the
            // next month. Both strings must parse as integers, or parseInt throws
            // NumberFormatException.
            String expiryYear = ptTokenMetaData.getExpiryYear();
            String expiryMonth = ptTokenMetaData.getExpiryMonth();

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(expiryYear));
            calendar.set(Calendar.MONTH, (Integer.parseInt(expiryMonth) - 1));
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            cardInfo.expireDate = expiryYear + "." + new DecimalFormat("00").format(Integer.parseInt(expiryMonth)) + "." + calendar.getActualMaximum(calendar.DAY_OF_MONTH);
        }

        ///////////////////////////////////////////////////////////////////////////////
        /////////////////////////////  Card metadata


        String newCardType = ptTokenMetaData.getCardType();
        String newCardLastFour = ptTokenMetaData.getCardLastFour();
        String newCardBrand = ptTokenMetaData.getCardBrand();
        String newCardName = ptTokenMetaData.getCardName();
        String newCardHolderName = ptTokenMetaData.getCardHolderName();
        String newCardTrType = ptTokenMetaData.getCardTrType();
        // Stays empty when there is no extra metadata, so the non-empty check below never applies
        // it.
        String strIssuerCountryCode = "";
        if (null != ptTokenMetaData.getExtraMetaData()) {
            strIssuerCountryCode = ptTokenMetaData.getExtraMetaData().getIssuerCountryCode();
            Logger4.debug(TAG, "IssuerCountryCode : " + strIssuerCountryCode);
            // The token reference id is overwritten only by a non-empty value.
            if (!TextUtils.isEmpty(ptTokenMetaData.getExtraMetaData().getTokenReferenceId())) {
                cardInfo.tokenReferenceId = ptTokenMetaData.getExtraMetaData().getTokenReferenceId();
                Logger4.verbose(TAG, "cardInfo.mTokenReferenceID :: " + cardInfo.tokenReferenceId);
            }
        } else {
            Logger4.debug(TAG, "tokenMetaData.getExtraMetaData() = null");
        }

        // strIssuerCountryCode is reassigned above, so an anonymous class can only capture it
        // through a final copy; the other values are copied the same way.
        final String cardType = newCardType;
        final String cardLastFour = newCardLastFour;
        final String cardBrand = newCardBrand;
        final String cardName = newCardName;
        final String cardHolderName = newCardHolderName;
        final String cardTrType = newCardTrType;
        final String issuerCountryCode = strIssuerCountryCode;

        Logger4.secure.debug(TAG, "CardType = " + cardType + ", CardLastFour = " + cardLastFour + ", CardBrand = " + cardBrand + ", CardName = " + cardName + ", CardHolderName = " + cardHolderName + ", CardTrType = " + cardTrType);

        // Each comparator is built from one incoming value and copies it to cardInfo in apply; the
        // loop below calls apply only when dbm.value is non-empty.
        List<PaymentOperationDbComparator> dbms = new ArrayList<>();
        dbms.add(new PaymentOperationDbComparator(cardType) {
            @Override
            public void apply() {
                cardInfo.cardType = cardType;
            }
        });
        dbms.add(new PaymentOperationDbComparator(cardLastFour) {
            @Override
            public void apply() {
                cardInfo.cardLastFour = cardLastFour;
            }
        });
        dbms.add(new PaymentOperationDbComparator(cardBrand) {
            @Override
            public void apply() {
                cardInfo.cardBrand = cardBrand;
            }
        });
        dbms.add(new PaymentOperationDbComparator(cardTrType) {
            @Override
            public void apply() {
                cardInfo.cardTrType = cardTrType;
            }
        });
        dbms.add(new PaymentOperationDbComparator(cardName) {
            @Override
            public void apply() {
                cardInfo.cardName = cardName;
            }
        });
        dbms.add(new PaymentOperationDbComparator(cardHolderName) {
            @Override
            public void apply() {
                cardInfo.cardHolderName = cardHolderName;
            }
        });
        dbms.add(new PaymentOperationDbComparator(issuerCountryCode) {
            @Override
            public void apply() {
                cardInfo.issuerCountryCode = issuerCountryCode;
                Logger4.debug(PaymentOperationDbUpdater.getTag(), "IssuerCountryCode = " + cardInfo.issuerCountryCode);
            }
        });

        for ( PaymentOperationDbComparator dbm : dbms) {
            if(TextUtils.isEmpty(dbm.value) == false) {
                dbm.apply();
            }
        }

        // Card Holder name
        Logger4.secure.debug(TAG, "Card holder = " + cardInfo.cardHolderName);

        // card colors
        applyCardColors(cardInfo, ptTokenMetaData.getCardColors());

        // card issuer
        PtCardIssuerApp ptCardIssuerApp = null;
        PtCardIssuer ptCardIssuer = ptTokenMetaData.getCardIssuer();
        if (ptCardIssuer != null) {
            ptCardIssuerApp = ptCardIssuer.getIssuerApp();
        }

        // Card arts from the metadata and the issuer app icon, if present, go into one list so
        // storeCardArts receives them together.
        List<CardArtsApp> cardArts = ptTokenMetaData.getCardArts();
        if (cardArts != null && !cardArts.isEmpty()) {
            Logger4.debug(TAG, "Card art size = " + ptTokenMetaData.getCardArts().size());
            allCardArtsList.addAll(ptTokenMetaData.getCardArts());
        }

        if (ptCardIssuerApp != null && ptCardIssuerApp.getAppIcon() != null) {
            Logger4.debug(TAG, "Bank app icon is existed");
            allCardArtsList.add(ptCardIssuerApp.getAppIcon());
        }

        // Card issuer
        PaymentOperationDbUpdaterController.getInstance().storeCardArts(cardInfo, allCardArtsList);
        // updateCardIssuerInfo's result is kept and passed to notifyCardFlags after partners and
        // presentation mode are set.
        boolean isIssuerChanged = PaymentOperationDbUpdaterController.getInstance().updateCardIssuerInfo(cardInfo, ptCardIssuer);

        // Partner Info
        PaymentOperationDbUpdaterController.getInstance().updatePartners(ptCardIssuer, ptCardIssuerApp, cardInfo, partnerList);

        // Card presentaton mode
        String cardPresentationMode = ptTokenMetaData.getCardPresentationMode();
        if (!TextUtils.isEmpty(cardPresentationMode)) {
            Logger4.debug(TAG, "cardPresentationMode, set from " + cardInfo.cardPresentationMode + " to " + cardPresentationMode);
            cardInfo.cardPresentationMode = cardPresentationMode;
        }

        PaymentOperationDbUpdaterController.getInstance().notifyCardFlags(isIssuerChanged, false, false, cardInfo, ptTokenMetaData);

        // The single persist of every change made to cardInfo above; anything assigned after this
        // line is not saved by this method.
        SpayCardManager.getInstance().updateCardInfo(cardInfo);

        // Runs after the card is stored, passing the saved CardInfoVO to the restore manager.
        RestoreCardManager.getInstance(MediatorHolder.getApplicationContext()).deleteIfMatchesEnrolled(cardInfo);

        allCardArtsList.clear();
        partnerList.clear();
    }

    /**
     * Mirrors the server's card list into the database. It is synchronized, so two syncs cannot
     * interleave. Any data reset status other than -1 cancels the sync before anything is read or
     * written, including the change notification.
     */
    public synchronized void syncCardList(List<PtCardInfo> ptCardInfo) {
        WpLogger.logInfo(CLASS_SIMPLE_NAME, "updateCardList");

        if ( PropertyStore2.getInstance().getDataResetStatus() != -1 ) {
            WpLogger.logInfo(CLASS_SIMPLE_NAME, "Data reset proceeding, sync canceled");
            return;
        }

        StringHash<CardInfoVO> newList = new StringHash<>();
        // Entries with an empty enrollment id are skipped; the rest become CardInfoVOs keyed by
        // that id. primaryCard is true only when the flag equals 1; a flag of 0 or 2 gives false.
        for ( PtCardInfo newCardInfo : ptCardInfo ) {
            String newId = newCardInfo.getEnrollmentId();
            if (TextUtils.isEmpty(newId) == false) {
                CardInfoVO cardInfo = new CardInfoVO(newId);
                cardInfo.tokenId = newCardInfo.getTokenId();
                cardInfo.cardState = newCardInfo.getTokenStatus().getCode();
                cardInfo.cardLastFour = newCardInfo.getLastFour();
                cardInfo.cardName = newCardInfo.getCardName();
                cardInfo.cardBrand = newCardInfo.getCardBrand();
                cardInfo.issuerCode = newCardInfo.getIssuerCode();
                cardInfo.issuerMemberId = newCardInfo.getIssuerId();
                cardInfo.cardPresentationMode = newCardInfo.getCardPresentationMode();
                cardInfo.cardTrType = newCardInfo.getCardTrType();
                cardInfo.referenceId = newCardInfo.getCardReference();
                cardInfo.primaryCard = (newCardInfo.getPrimaryFlag() == 1);

                newList.put(newId, cardInfo);
            }
        }

        // An empty map, whether the list was empty or every id was empty, goes to notifyEmptyCards
        // instead of syncCards; listeners are notified either way.
        if (newList.size() > 0) {
            syncCards(newList);
        } else {
            notifyEmptyCards();
        }

        SpayCardManager.getInstance().notifyCardListChanged();
    }


    /**
     * Registers a card from an enrollment push. push_id must start with ENROLL_CC and split on "|"
     * into exactly two parts: "ENROLL_CC|abc" gives enrollment id "abc". "ENROLL_CC|a|b" gives
     * three parts and "ENROLL_CC|" gives one, since split drops trailing empty strings, so both
     * are ignored. The token object is read before push_id is checked.
     */
    public void onEnrollPush(SafeJsonObject message) {
        final String pushId = message.getString("push_id");
        SafeJsonObject jsonObject = message.getJsonObject("token");
        String tokenId = jsonObject.getString("id");

        String enrollmentId = "";
        boolean bRegistered = false;
        if (!TextUtils.isEmpty(pushId) && pushId.startsWith("ENROLL_CC")) {
            String split[] = pushId.split("\\|");
            if (split.length == 2) {
                enrollmentId = split[1];
                if ( !TextUtils.isEmpty(enrollmentId) ) {
                    bRegistered = true;
                }
            }
        }

        if ( bRegistered ) {
            SpayCardManager manager = SpayCardManager.getInstance();
            CardInfoVO cardInfo = new CardInfoVO(enrollmentId);

            cardInfo.tokenId = tokenId;
            cardInfo.cardState = 0;
            cardInfo.updatedDate = DateUtil.getGMTTime();
            // Existing rows with this id are deleted before the insert, so the card is stored
            // once, with state 0 and the push's token id.
            deleteDuplicateEnrollments(enrollmentId);
            boolean result = manager.insertCardInfo(cardInfo);
            WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< RESP] cardinfo status :" + result);
        }
    }

    /**
     * Creates a card in state 200 whose feature and enroll fields come from
     * RegistrationController's current enrollment info, which must be set. It uses the same
     * delete-then-insert order as onEnrollPush and returns the insert result.
     */
    public boolean registerCardInfo(String enrollmentId) {
        SpayCardManager manager = SpayCardManager.getInstance();
        CardInfoVO cardInfo = new CardInfoVO(enrollmentId);
        cardInfo.cardState = 200;
        cardInfo.updatedDate = DateUtil.getGMTTime();
        cardInfo.featureType = RegistrationController.getInstance().getEnrollCardInfo().getFeatureType();
        cardInfo.featureDesc = RegistrationController.getInstance().getEnrollCardInfo().getFeatureDesc();
        cardInfo.enrollType = RegistrationController.getInstance().getEnrollCardInfo().getEnrollType();
        WpLogger.logVerbose(CLASS_SIMPLE_NAME, "feature type : " + cardInfo.featureType + ", feature desc : "
                + cardInfo.featureDesc);
        deleteDuplicateEnrollments(enrollmentId);
        boolean result = manager.insertCardInfo(cardInfo);
        WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< RESP] cardinfo status :" + result);
        return result;
    }


    /**
     * For the three IDV data errors, sets the card's IDV selection status to -1.
     * ERROR_IDV_DATA_EXPIRED alone also needs a stored card whose brand is MC, compared
     * case-insensitively; the two selection-exceeded errors apply to any id. Other errors do
     * nothing.
     */
    public void handleIdvError(String enrollmentId, ErrorCode2 errorID) {
        switch (errorID) {
            case ERROR_IDV_DATA_EXPIRED :
            case ERROR_IDV_DATA_EXPIRED_AND_SELECTION_EXCEEDED :
            case ERROR_IDV_DATA_SELECTION_EXCEEDED : {
                SpayCardManager manager = SpayCardManager.getInstance();
                if (ErrorCode2.ERROR_IDV_DATA_EXPIRED == errorID) {
                    CardInfoVO cardInfo = manager.getCardInfo(enrollmentId);
                    if (cardInfo == null || "MC".equalsIgnoreCase(cardInfo.cardBrand) == false ) {
                        return;
                    }
                }

                WpLogger.logInfo(CLASS_SIMPLE_NAME, "process = " + manager.updateIdvSelectionStatus(enrollmentId, -1));

                break;
            }
            default:
                break;
        }
    }

    /**
     * An unknown id only logs. The card's old IDV rows are deleted before the new IDV list is
     * saved and the state is set to 100.
     */
    public void updateIdvList(List<IdvInfoVO> idvList, String enrollmentId) {
        CardInfoVO cardInfo = SpayCardManager.getInstance().getCardInfo(enrollmentId);
        if (cardInfo != null) {
            SpayCardManager.getInstance().deleteIdvInfo(enrollmentId);
            PaymentOperationDbUpdaterController.getInstance().saveIdvInfoList(idvList);
            SpayCardManager.getInstance().updateCardState(enrollmentId, 100);

            StringBuilder sb = new StringBuilder();
            for (IdvInfoVO idv : idvList) {
                sb.append("Idv : enrollmentId : ");
                sb.append(idv.idvId);
                sb.append(", ID - ");
                sb.append(idv.idvValue);
                sb.append(", Value - ");
                sb.append(idv.idvDetail);
                sb.append(", Type - ");
                sb.append(idv.idvType);
                sb.append("\n");
            }

            if (sb.length() > 0 ) {
                Logger4.secure.debug(TAG, sb.toString());
            }
        } else {
            Logger4.debug(TAG, "can't find card");
        }
    }

    /**
     * Records the result of an IDV selection. A null response returns before any lookup, and an
     * unknown card does nothing. For a known card the IDV code is always handled first, and
     * card-list listeners are always notified at the end.
     */
    public void updateIdvSelection(String cardId, SelectIdvResponseApp idvResponse,
                                   int requstidcount, String lastSelectedId) {
        WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< RESP] CMUpdateIDV");

        if (idvResponse == null) {
            Logger4.warn(TAG, "selectIdvResponseApp is null");
            return;
        }

        boolean bAlreadyUpdatedIdv = false;

        CardInfoVO cardInfo = SpayCardManager.getInstance().getCardInfo(cardId);

        if (cardInfo != null) {
            PaymentOperationDbUpdaterController.getInstance().handleIdvResponse(cardInfo, idvResponse.getIdvCode());
            List<IdvInfoVO> idvList = new ArrayList<>();
            SpayCardManager.getInstance().getIdvInfoListById(cardId, idvList);
            // If a stored app-type IDV entry already has lastSelectedId as its value, the limit
            // fields are left alone. With lastSelectedId "x", an app entry "x" causes the skip,
            // while a non-app entry "x" does not.
            if (idvList.isEmpty() == false) {
                boolean bUpdated = false;
                for (IdvInfoVO info : idvList) {
                    if (info.idvValue.equals(lastSelectedId) == true
                            && info.idvType == IdvInfoVO.IdvType.IDV_TYPE_APP) {
                        bUpdated = true;
                        break;
                    }
                }
                if (bUpdated) {
                    bAlreadyUpdatedIdv = bUpdated;
                }
                idvList.clear();
            }

            WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< RESP] requestCount() : " + requstidcount );
            WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< RESP] MaxRetry() : " + idvResponse.getSelectedIndex() );
            WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< RESP] MaxRequest() : " + idvResponse.getResultCode() );
            WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< RESP] ExpiryTime() : " + idvResponse.getTimestamp() );
            WpLogger.logAsVerbose(CLASS_SIMPLE_NAME, "[PO <<< RESP] LastSelectedID() : " + lastSelectedId);

            if (bAlreadyUpdatedIdv) {
                WpLogger.logInfo(CLASS_SIMPLE_NAME, "[PO <<< RESP] Skip update");
            } else {
                // resultCode is stored as the max request count and the selected index as the max
                // retry count, each only when it differs from the card's current value. The
                // request count is always reset to 0, and the timestamp is stored as a decimal
                // string.
                int resultCode = idvResponse.getResultCode();
                if (resultCode != cardInfo.idvMaxRequest) {
                    SpayCardManager.getInstance().updateIdvMaxRequest(cardId, resultCode);
                }
                int retryCount  = idvResponse.getSelectedIndex();
                if( retryCount != cardInfo.idvMaxRetry ) {
                    SpayCardManager.getInstance().updateIdvMaxRetry(cardId, retryCount);
                }

                SpayCardManager.getInstance().updateIdvRequestCount(cardId, 0);
                SpayCardManager.getInstance().updateIdvExpiryTime(cardId, Long.toString(idvResponse.getTimestamp()));
                SpayCardManager.getInstance().updateIdvLastSelectedId(cardId, lastSelectedId);
            }

            SpayCardManager.getInstance().notifyCardListChanged();
        }
    }

    /**
     * For a known card, deletes it through the controller and then sets state 700; unknown ids are
     * ignored.
     */
    public void setCardRemoved(String enrollmentId) {
        if (SpayCardManager.getInstance().getCardInfo(enrollmentId) != null) {
            PaymentOperationDbUpdaterController.getInstance().deleteCard(enrollmentId);
            SpayCardManager.getInstance().updateCardState(enrollmentId, 700);
        }
    }

    /**
     * Unknown ids are ignored. An existing card drops its IDV entries and moves to activation
     * pending (700).
     */
    public void updateIdvVerified(String enrollmentId) {
        if (SpayCardManager.getInstance().getCardInfo(enrollmentId) != null) {
            SpayCardManager.getInstance().deleteIdvInfo(enrollmentId);
            SpayCardManager.getInstance().updateCardState(enrollmentId, 700);
        }
    }
}
