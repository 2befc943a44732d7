package com.samsung.android.samsungpay.gear.database.manager;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl;
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's card store: the cards, their IDV methods, receipts and partners as the database holds
 * them, with the cards also kept in memory. Every call goes to the one SpayCardManagerImpl.
 * The card lists hold the cards whose state is shown (see ReSyncRawDataCommand); the raw list holds
 * every stored card.
 */
public class SpayCardManager {
    // Card states
    public static final int CARD_STATE_ACTIVE = 0;
    public static final int CARD_STATE_PENDING = 100;
    public static final int CARD_STATE_UNREGISTERED = 101;
    public static final int CARD_STATE_DELETED = 200;

    private static volatile SpayCardManager instance;

    private final SpayCardManagerImpl impl;

    private boolean cardsLoaded;

    private SpayCardManager() {
        impl = new SpayCardManagerImpl(new SpayCardVariableHolder());
    }

    public static SpayCardManager getInstance() {
        if (instance == null) {
            synchronized (SpayCardManager.class) {
                if (instance == null) {
                    instance = new SpayCardManager();
                }
            }
        }
        return instance;
    }

    // ---- card lists

    /**
     * Reads the cards from the database the first time a list is asked for.
     */
    private void ensureLoaded() {
        if (!cardsLoaded) {
            loadCards();
        }
    }

    /**
     * Reloads every card from the database and rebuilds the shown list.
     */
    public synchronized void loadCards() {
        cardsLoaded = true;
        impl.reSyncFromDB();
        for (CardInfoVO card : impl.getCardInfoRawList()) {
            keepCardData(card);
        }
    }

    /**
     * A stored card's data is its token on the watch, by which its data is asked (GetCardDataCommand);
     * a card stored before its token came has none yet. Kept as the card is loaded, stored or updated.
     */
    private static void keepCardData(CardInfoVO card) {
        if (card != null) {
            card.cardData = card.tokenId;
        }
    }

    public void reloadCards() {
        loadCards();
    }

    public void refreshCards() {
        loadCards();
    }

    public void refreshCardList() {
        impl.reSyncFromRawData();
    }

    /**
     * The shown cards, sorted by display order, in a new list.
     */
    public ArrayList<CardInfoVO> getCardList() {
        ensureLoaded();
        ArrayList<CardInfoVO> list = new ArrayList<>();
        for (CardInfoVO card : impl.getCardInfoListAll()) {
            list.add(card);
        }
        return list;
    }

    public ArrayList<CardInfoVO> getCards() {
        return getCardList();
    }

    public ArrayList<CardInfoVO> getAllCards() {
        return getCardList();
    }

    public ArrayList<CardInfoVO> getCardInfoList() {
        return getCardList();
    }

    public ArrayList<CardInfoVO> getCardInfoListAll() {
        return getCardList();
    }

    /**
     * Every stored card, including those not shown.
     */
    public ArrayList<CardInfoVO> getCardInfoRawList() {
        ensureLoaded();
        return new ArrayList<>(impl.getCardInfoRawList());
    }

    /**
     * The shown cards issued by Solaris.
     */
    public ArrayList<CardInfoVO> getSolarisCards() {
        ArrayList<CardInfoVO> list = new ArrayList<>();
        for (CardInfoVO card : getCardList()) {
            if (card != null && "Solaris".equalsIgnoreCase(card.issuerName)) {
                list.add(card);
            }
        }
        return list;
    }

    /**
     * Enrollment ids of every stored card.
     */
    public ArrayList<String> getEnrollmentIds() {
        ensureLoaded();
        return impl.getAllEnrollmentIdFromRawList();
    }

    public ArrayList<String> getUnregisteredEnrollmentIds() {
        ensureLoaded();
        return impl.getUnregisteredStateEnrollmentIdList();
    }

    /**
     * How many of the given cards are active (state 0).
     */
    public int countActiveCards(ArrayList<CardInfoVO> cards) {
        return impl.countAllListForActive(cards);
    }

    public boolean hasUnCompleteCardState() {
        ensureLoaded();
        return impl.hasUnCompleteCardState();
    }

    /**
     * The card list must be asked from the watch while a card is left half registered.
     */
    public boolean isCardListRequestNeeded() {
        return hasUnCompleteCardState();
    }

    public String getCardNetworkIssuerForApiHeader() {
        ensureLoaded();
        return impl.getCardNetworkIssuerForApiHeader();
    }

    /**
     * Id of the first shown card, or null with no cards.
     */
    public String getCurrentCardId() {
        ArrayList<CardInfoVO> cards = getCardList();
        if (cards.isEmpty()) {
            return null;
        }
        return cards.get(0).enrollmentId;
    }

    /**
     * Drops the in-memory cards; the database keeps them.
     */
    public synchronized void clearAll() {
        impl.clearCardCache();
        cardsLoaded = false;
    }

    public void clearCardCache() {
        clearAll();
    }

    /**
     * Starts a sync with the watch's card list from what the database holds.
     */
    public void beginCardUpdate() {
        loadCards();
    }

    // ---- one card

    /**
     * The shown card with this enrollment id, or null.
     */
    public CardInfoVO getCardInfo(String enrollmentId) {
        ensureLoaded();
        return impl.getCardInfo(enrollmentId);
    }

    public CardInfoVO getCard(String enrollmentId) {
        return getCardInfo(enrollmentId);
    }

    /**
     * The card's issuer terms and privacy notice (content and type) as stored, or null.
     */
    public CardInfoVO getIssueTnc(String enrollmentId) {
        return impl.getIssueTnc(enrollmentId);
    }

    public CardInfoVO getCardInfoByEnrollmentId(String enrollmentId) {
        return getCardInfo(enrollmentId);
    }

    /**
     * Any stored card with this enrollment id, shown or not.
     */
    public CardInfoVO getCardByEnrollmentId(String enrollmentId) {
        ensureLoaded();
        return impl.getCardInfoFromRawList(enrollmentId);
    }

    public CardInfoVO findCardInfo(String enrollmentId) {
        return getCardByEnrollmentId(enrollmentId);
    }

    public CardInfoVO getCardByTokenId(String tokenId) {
        ensureLoaded();
        return impl.getCardInfoByTokenIdFromRawList(tokenId);
    }

    public CardInfoVO getCardInfoByTokenId(String tokenId) {
        return getCardByTokenId(tokenId);
    }

    public boolean hasCard(String enrollmentId) {
        return getCardByEnrollmentId(enrollmentId) != null;
    }

    /**
     * A card is valid when it is stored; with checkShown it must also be in the shown list.
     */
    public boolean isCardValid(CardInfoVO card, boolean checkShown) {
        if (card == null || card.enrollmentId == null) {
            return false;
        }
        if (checkShown) {
            return getCardInfo(card.enrollmentId) != null;
        }
        return hasCard(card.enrollmentId);
    }

    /**
     * Stores a new card at the given display order; -1 puts it after the last card.
     */
    public boolean insertCard(CardInfoVO card, int order) {
        ensureLoaded();
        keepCardData(card);
        return impl.insertCardInfo(card, order);
    }

    public boolean insertCardInfo(CardInfoVO card) {
        return insertCard(card, -1);
    }

    public boolean addCard(CardInfoVO card) {
        return insertCard(card, -1);
    }

    public boolean updateCard(CardInfoVO card) {
        ensureLoaded();
        boolean updated = impl.updateCard(card);
        keepCardData(impl.getCardInfoFromRawList(card.cardId));
        return updated;
    }

    public boolean updateCardInfo(CardInfoVO card) {
        return updateCard(card);
    }

    /**
     * Deletes the card with its IDV methods, receipts and partners. categoryChanged tells the
     * listeners the card moved rather than went away.
     */
    public boolean deleteCard(CardInfoVO card, boolean categoryChanged) {
        ensureLoaded();
        return impl.deleteCard(card, categoryChanged);
    }

    public boolean removeCard(CardInfoVO card, boolean categoryChanged) {
        return deleteCard(card, categoryChanged);
    }

    /**
     * Deletes the stored card with this id. A state of 101 (unregistered) marks a card whose
     * registration did not finish; it is gone as a category, not from the user's view.
     */
    public boolean deleteCard(String enrollmentId, int state) {
        CardInfoVO card = getCardByEnrollmentId(enrollmentId);
        if (card == null) {
            return false;
        }
        return deleteCard(card, state == CARD_STATE_UNREGISTERED);
    }

    public boolean deleteCardById(String enrollmentId) {
        CardInfoVO card = getCardByEnrollmentId(enrollmentId);
        if (card == null) {
            return false;
        }
        return deleteCard(card, false);
    }

    public void addCardDeletionListener(ICardDeletionListener listener) {
        impl.addCardDeletionListener(listener);
    }

    // ---- card columns

    public boolean updateCardState(String enrollmentId, int state) {
        ensureLoaded();
        return impl.setCardState(enrollmentId, state);
    }

    /**
     * The card art's masked flag, set once the art was masked (RegIDnVUIHandler.drawCardArt); not
     * the card's state.
     */
    public boolean updateCardStatus(String enrollmentId, int masked) {
        return updateMaskingState(enrollmentId, masked);
    }

    public boolean updateTokenId(String enrollmentId, String tokenId) {
        ensureLoaded();
        boolean updated = impl.setTokenId(enrollmentId, tokenId);
        keepCardData(impl.getCardInfoFromRawList(enrollmentId));
        return updated;
    }

    public boolean updateTokenLastFour(String enrollmentId, String tokenLastFour) {
        ensureLoaded();
        return impl.setTokenLastFour(enrollmentId, tokenLastFour);
    }

    /**
     * Stores the token's expiry date on the card.
     */
    public boolean updateTokenExpiry(String enrollmentId, String expiry) {
        CardInfoVO card = getCardByEnrollmentId(enrollmentId);
        if (card == null) {
            return false;
        }
        card.expireDate = expiry;
        return updateCard(card);
    }

    public boolean setTransitSupport(String enrollmentId, int transitSupport) {
        ensureLoaded();
        return impl.setTransitSupport(enrollmentId, transitSupport);
    }

    /**
     * 1 marks the card art as masked (greyed out), 0 as shown plainly.
     */
    public boolean updateMaskingState(String enrollmentId, int masked) {
        ensureLoaded();
        return impl.updateIsMasked(enrollmentId, masked);
    }

    public boolean setCardArtMasked(String enrollmentId, int masked) {
        return updateMaskingState(enrollmentId, masked);
    }

    /**
     * 1 when the user's signature is stored for the card, 0 when not.
     */
    public boolean updateHasSignature(String enrollmentId, int hasSignature) {
        ensureLoaded();
        return impl.updateStoreSignature(enrollmentId, hasSignature);
    }

    public boolean setSignatureStatus(String enrollmentId, int hasSignature) {
        return updateHasSignature(enrollmentId, hasSignature);
    }

    public boolean updateCardArtUriByFileName(String name, String uri) {
        return impl.updateCardArtUriByFileName(name, uri);
    }

    public boolean updateCardArtUriByUrl(String url, String uri) {
        return impl.updateCardArtUriByUrl(url, uri);
    }

    public boolean retryCardArtDownload() {
        return impl.retryCardArtDownload();
    }

    // ---- IDV

    /**
     * Fills list with the card's IDV methods; false when they cannot be read.
     */
    public boolean getIdvInfoList(String enrollmentId, List<IdvInfoVO> list) {
        if (list == null) {
            return false;
        }
        ArrayList<IdvInfoVO> read = new ArrayList<>();
        boolean result = impl.getIdvInfoListAll(enrollmentId, read);
        list.clear();
        list.addAll(read);
        return result;
    }

    public boolean getIdvInfoListById(String enrollmentId, List<IdvInfoVO> list) {
        return getIdvInfoList(enrollmentId, list);
    }

    public boolean getIdvList(String enrollmentId, List<IdvInfoVO> list) {
        return getIdvInfoList(enrollmentId, list);
    }

    public boolean loadIdvInfoList(String enrollmentId, List<IdvInfoVO> list) {
        return getIdvInfoList(enrollmentId, list);
    }

    public boolean loadIdvList(String enrollmentId, List<IdvInfoVO> list) {
        return getIdvInfoList(enrollmentId, list);
    }

    public boolean insertIdvInfo(IdvInfoVO idvInfo) {
        return impl.insertIdvInfo(idvInfo);
    }

    public boolean deleteIdvInfo(String enrollmentId) {
        return impl.deleteIdvInfo(enrollmentId);
    }

    /**
     * Whether an IDV method may still be chosen for the card.
     */
    public boolean isOtpAvailable(String enrollmentId) {
        ensureLoaded();
        return impl.isOtpSelectIdvAvailable(enrollmentId);
    }

    /**
     * 0 when the code may be entered, 2 when it expired, 3 when the retries are used up.
     */
    public int getIdvStatus(String enrollmentId) {
        ensureLoaded();
        return impl.isOtpVerifyIdvAvailable(enrollmentId);
    }

    /**
     * Remembers which IDV method was picked last; null or "" clears the choice.
     */
    public boolean updateIdvSelection(String enrollmentId, String idvId) {
        ensureLoaded();
        return impl.updateIdvLastSelectedId(enrollmentId, idvId == null ? "" : idvId);
    }

    public boolean updateIdvLastSelectedId(String enrollmentId, String idvId) {
        return updateIdvSelection(enrollmentId, idvId);
    }

    public boolean setIdvData(String enrollmentId, String idvId) {
        return updateIdvSelection(enrollmentId, idvId);
    }

    public boolean setIdvValue(String enrollmentId, String idvId) {
        return updateIdvSelection(enrollmentId, idvId);
    }

    /**
     * Sets the index of the IDV method in use.
     */
    public boolean setSelectedIdvIndex(String enrollmentId, int index) {
        CardInfoVO card = getCardByEnrollmentId(enrollmentId);
        if (card == null) {
            return false;
        }
        card.idvIndex = index;
        return true;
    }

    public boolean setIdvIndex(String enrollmentId, int index) {
        return setSelectedIdvIndex(enrollmentId, index);
    }

    public boolean updateIdvMaxRequest(String enrollmentId, int value) {
        ensureLoaded();
        return impl.updateIdvMaxRequest(enrollmentId, value);
    }

    public boolean updateIdvRequestCount(String enrollmentId, int value) {
        ensureLoaded();
        return impl.updateIdvRequestCount(enrollmentId, value);
    }

    /**
     * Sets how many IDV selections were made; -1 marks them used up, so no IDV method can be
     * chosen any more (see CheckIsSelectIdvAvailableCommand).
     */
    public boolean updateIdvSelectionCount(String enrollmentId, int count) {
        return updateIdvRequestCount(enrollmentId, count);
    }

    public boolean updateIdvSelectionStatus(String enrollmentId, int count) {
        return updateIdvRequestCount(enrollmentId, count);
    }

    public boolean updateIdvMaxRetry(String enrollmentId, int value) {
        ensureLoaded();
        return impl.updateIdvMaxRetry(enrollmentId, value);
    }

    public boolean setIdvRetryCount(String enrollmentId, int value) {
        ensureLoaded();
        return impl.updateIdvRetryCount(enrollmentId, value);
    }

    public boolean updateIdvRetryCount(String enrollmentId, int value) {
        return setIdvRetryCount(enrollmentId, value);
    }

    public boolean setVerifyCount(String enrollmentId, int value) {
        return setIdvRetryCount(enrollmentId, value);
    }

    public boolean updateIdvExpiryTime(String enrollmentId, String expiryTime) {
        ensureLoaded();
        return impl.updateIdvRetryExpiryTime(enrollmentId, expiryTime);
    }

    public boolean updateIsIdvSelectedExceptOTP(String enrollmentId, boolean selected) {
        ensureLoaded();
        return impl.updateIsIdvSelectedExceptOTP(enrollmentId, selected);
    }

    // Marks that an IDV method other than OTP was chosen
    public boolean updateIdvFlag(String enrollmentId, boolean selected) {
        return updateIsIdvSelectedExceptOTP(enrollmentId, selected);
    }

    // ---- receipts

    public ArrayList<ReceiptInfoVO> getReceiptList(CardInfoVO card) {
        return impl.getReceiptInfoListAll(card);
    }

    public ArrayList<ReceiptInfoVO> getReceipts(CardInfoVO card) {
        return getReceiptList(card);
    }

    public ArrayList<ReceiptInfoVO> getReceiptList(CardInfoVO card, String transactionId) {
        return impl.getReceiptInfoListAll(card, transactionId);
    }

    /**
     * The card's receipts of the last limitDays days, at most limitCount of them; -1 lifts a limit.
     */
    public ArrayList<ReceiptInfoVO> queryReceiptList(CardInfoVO card, Locale locale, int limitDays, int limitCount) {
        return impl.getFilteredReceiptInfo(card, locale, limitDays, limitCount);
    }

    public ArrayList<ReceiptInfoVO> queryReceipts(CardInfoVO card, Locale locale, int limitDays, int limitCount) {
        return queryReceiptList(card, locale, limitDays, limitCount);
    }

    public ArrayList<ReceiptInfoVO> getReceiptInfoList(CardInfoVO card, Locale locale, int limitDays, int limitCount) {
        return queryReceiptList(card, locale, limitDays, limitCount);
    }

    public ArrayList<ReceiptInfoVO> getReceiptsByTransactionId(String transactionId) {
        return impl.getReceiptInfoByTransactionId(transactionId);
    }

    public boolean insertReceipt(ReceiptInfoVO receipt) {
        return impl.insertReceiptInfo(receipt);
    }

    public boolean updateReceipt(ReceiptInfoVO receipt) {
        return impl.updateReceiptInfo(receipt);
    }

    public boolean deleteReceipt(ReceiptInfoVO receipt) {
        return impl.deleteReceiptInfo(receipt);
    }

    public boolean deleteReceipts(CardInfoVO card) {
        return impl.deleteReceiptInfo(card);
    }

    /**
     * Links the receipt of this transaction to the loan taken for it.
     */
    public boolean saveLoanId(String transactionId, String loanId) {
        return impl.updateLoanIdReceipt(transactionId, loanId);
    }

    // ---- partners

    /**
     * Fills list with the card's partners of the given type ("partner.app", "partner.bank").
     */
    public boolean getPartnerList(String enrollmentId, String type, ArrayList<PartnerInfoVO> list) {
        if (list == null) {
            return false;
        }
        ArrayList<PartnerInfoVO> read = new ArrayList<>();
        boolean result = impl.getPartnerInfoByType(enrollmentId, type, read);
        list.clear();
        list.addAll(read);
        return result;
    }

    public boolean insertPartner(PartnerInfoVO partner) {
        return impl.insertPartnerInfo(partner);
    }

    public boolean updatePartner(PartnerInfoVO partner) {
        return impl.updatePartnerInfo(partner);
    }

    public boolean deletePartner(PartnerInfoVO partner) {
        return impl.deletePartnerInfoByTypeName(partner);
    }

    public boolean updatePartnerInfoUriByUrl(String url, String uri) {
        return impl.updatePartnerInfoUriByUrl(url, uri);
    }

    public boolean updatePartnerUriByPartnerType(String enrollmentId, String uri, String partnerType) {
        return impl.updatePartnerUriByPartnerType(enrollmentId, uri, partnerType);
    }

    // ---- change events

    /**
     * Marks that a card-changed broadcast is on its way.
     */
    public void notifyCardListChanged() {
        impl.setCardChangedEventSent();
    }

    public boolean hasCardChanged() {
        return impl.isCardChanged();
    }

    public boolean isCardChanged() {
        return impl.isCardChanged();
    }

    public void clearCardChanged() {
        impl.resetCardChangedEventSentFlag();
    }

    /**
     * Called with every broadcast a screen gets; a card-changed broadcast clears the changed mark,
     * since the screen now handles it.
     */
    public void handleBroadcast(Intent intent) {
        impl.resetCardChangedEventSentFlag(intent);
    }

    public void handleChangeIntent(Intent intent) {
        handleBroadcast(intent);
    }

    public void handleIntent(Intent intent) {
        handleBroadcast(intent);
    }

    public void onCardChanged(Intent intent) {
        handleBroadcast(intent);
    }

    /**
     * Sends the card-changed broadcast for one card (refId) with the action code and image type.
     */
    public void sendBroadcast(String refId, int action, String imageType) {
        impl.sendBroadcast(refId, action, imageType);
    }
}
