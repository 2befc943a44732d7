package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.internal.DeviceIdUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TncApp;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.ISStatusListener;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.Status;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.ISAddCardListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The watch's card store: the cards on the watch in their display order, looked up by token id
 * or position by the card screens and the card sync.
 */
public class CardManager {
    private static final String TAG = "CardManager";
    private static volatile CardManager sInstance;

    private final List<CardInfo> mCards = new ArrayList<>();

    /**
     * Request type of a partner app. The ordinals are bit masks: COMMON (3) covers INAPP_PAYMENT (1)
     * and APP2APP (2); NONE (0) matches nothing.
     */
    public enum CardType {
        NONE,
        INAPP_PAYMENT,
        APP2APP,
        COMMON
    }

    /** Service type the partner server names for a service; ordinals are bit masks as in CardType. */
    public enum ServiceType {
        NONE,
        INAPP_PAYMENT,
        APP2APP,
        COMMON
    }

    /** Field a card is matched on by indexOf. */
    public enum SortKey {
        TOKEN_ID,
        ENROLLMENT_ID
    }

    public static CardManager getInstance() {
        if (sInstance == null) {
            synchronized (CardManager.class) {
                if (sInstance == null) {
                    sInstance = new CardManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized int getCardCount() {
        return mCards.size();
    }

    /** A copy of the cards, in display order. */
    public synchronized List<CardInfo> getCardList() {
        return new ArrayList<>(mCards);
    }

    /** The card at position, or null when there is none there. */
    public synchronized CardInfo getCardAt(int position) {
        if (position < 0 || position >= mCards.size()) {
            return null;
        }
        return mCards.get(position);
    }

    public synchronized CardInfo getFirstCard() {
        return getCardAt(0);
    }

    /** The card of tokenId, or null. */
    public synchronized CardInfo getCardByTokenId(String tokenId) {
        int index = indexOf(tokenId, SortKey.TOKEN_ID, false);
        return index < 0 ? null : mCards.get(index);
    }

    public CardInfo getCard(String tokenId) {
        return getCardByTokenId(tokenId);
    }

    public CardInfo getCardInfo(String tokenId) {
        return getCardByTokenId(tokenId);
    }

    /** Position of the first card whose key field equals value, or -1. */
    public synchronized int indexOf(String value, SortKey key, boolean ignoreCase) {
        if (value == null) {
            return -1;
        }
        for (int i = 0; i < mCards.size(); i++) {
            CardInfo card = mCards.get(i);
            String field = key == SortKey.ENROLLMENT_ID ? card.getEnrollmentId() : card.getTokenId();
            if (field != null && (ignoreCase ? value.equalsIgnoreCase(field) : value.equals(field))) {
                return i;
            }
        }
        return -1;
    }

    /** Removes the card of tokenId from the store; CardException when it is not there. */
    public synchronized void deleteCard(String tokenId) throws CardException {
        int index = indexOf(tokenId, SortKey.TOKEN_ID, false);
        if (index < 0) {
            throw new CardException("no card with token id " + tokenId);
        }
        mCards.remove(index);
        AppLogger.info(TAG, "deleted card " + tokenId + ", " + mCards.size() + " left");
    }

    /** Removes the card of tokenId (a watch screen's delete); true when it was removed. */
    public boolean removeCard(String tokenId) throws CardOperationException {
        try {
            deleteCard(tokenId);
            return true;
        } catch (CardException e) {
            throw new CardOperationException(e.getMessage(), e);
        }
    }


    /**
     * A partner request that waits on a screen of this app (the activation started from the SDK, or
     * the terms the partner's card needs): told once whether the user went through with it.
     */
    public interface PendingRequestListener {
        void onResult(boolean accepted);
    }

    /** Terms of a partner's card enrollment, as the terms screen shows them. */
    public static class TncData {
        private final List<TncApp> apps;

        public TncData(List<TncApp> apps) {
            this.apps = apps == null ? new ArrayList<>() : apps;
        }

        public List<TncApp> getApps() {
            return apps;
        }
    }

    private PendingRequestListener mActivationListener;
    private TncData mTncData;
    private PendingRequestListener mTncListener;

    /** The SDK activation that the provisioning screens will report to (notifyActivation*). */
    public synchronized void setActivationListener(PendingRequestListener listener) {
        mActivationListener = listener;
    }

    public void notifyActivationSuccess() {
        finishPending(takeActivationListener(), true);
    }

    public void notifyActivationCanceled() {
        finishPending(takeActivationListener(), false);
    }

    private synchronized PendingRequestListener takeActivationListener() {
        PendingRequestListener listener = mActivationListener;
        mActivationListener = null;
        return listener;
    }

    /** Terms that wait for the user on the terms screen, and who is told of the answer. */
    public synchronized void setTncRequest(TncData tncData, PendingRequestListener listener) {
        mTncData = tncData;
        mTncListener = listener;
    }

    public synchronized TncData getTncData() {
        return mTncData;
    }

    /** The pending terms as text, or the address they are shown from; empty when none wait. */
    public synchronized String getTncContent() {
        if (mTncData == null) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        for (TncApp app : mTncData.getApps()) {
            String text = app.getText();
            if (text == null || text.isEmpty()) {
                text = app.url;
            }
            if (text == null || text.isEmpty()) {
                continue;
            }
            if (content.length() > 0) {
                content.append("\n\n");
            }
            content.append(text);
        }
        return content.toString();
    }

    public void acceptTnc() {
        finishPending(takeTncListener(), true);
    }

    public void declineTnc() {
        finishPending(takeTncListener(), false);
    }

    private synchronized PendingRequestListener takeTncListener() {
        PendingRequestListener listener = mTncListener;
        mTncListener = null;
        mTncData = null;
        return listener;
    }

    private static void finishPending(PendingRequestListener listener, boolean accepted) {
        AppLogger.info(TAG, "pending partner request " + (accepted ? "accepted" : "declined") + ", listener: " + (listener != null));
        if (listener != null) {
            listener.onResult(accepted);
        }
    }

    // ---- the partner SDK v2 requests (GearAppController), after its argument and wallet checks ----

    /**
     * Checks the partner app that calls (PartnerVerifier: its saved access key when allowed, else
     * the server); the listener gets the answer, with the partner's issuer names on success.
     */
    public void verifyCaller(PartnerInfo partnerInfo, String cardType, boolean useSavedAccessKey, ResultCallback4 listener) {
        new PartnerVerifier(MediatorHolder.getApplicationContext(), partnerInfo, cardType, useSavedAccessKey, listener).verify();
    }

    /**
     * The app's cards as the partner sees them; with "issuerNames" in the query, only the cards of
     * those issuers. A card whose token is issued is ACTIVE, one still waiting for it PENDING.
     */
    public List<Card> getCards(PartnerInfo partnerInfo, Bundle query) {
        String[] issuerNames = query.getStringArray("issuerNames");
        List<String> issuers = issuerNames == null ? null : Arrays.asList(issuerNames);
        List<Card> cards = new ArrayList<>();
        for (CardInfoVO card : SpayCardManager.getInstance().getCardList()) {
            if (issuers != null && !issuers.contains(card.issuerName)) {
                continue;
            }
            Bundle info = new Bundle();
            info.putString("last4Fpan", card.cardLastFour);
            info.putString("last4Dpan", card.tokenLastFour);
            info.putString("cardBrand", card.cardBrand);
            info.putString("issuerName", card.issuerName);
            cards.add(new Card(card.cardId, TextUtils.isEmpty(card.tokenId) ? "PENDING" : "ACTIVE", info));
        }
        AppLogger.info(TAG, "getCards for " + partnerInfo.getServiceId() + ": " + cards.size());
        return cards;
    }

    /**
     * The wallet's status for a partner whose checks passed: ready (2) once the app's set-up is
     * done, else not ready (1).
     */
    public Status getStatus(PartnerInfo partnerInfo) {
        int stage = PropertyStore2.getInstance().getStage();
        return new Status(stage >= StatusCodes.STATUS_DONE ? 2 : 1, new Bundle());
    }

    /**
     * The wallet information the partner asks for by key: "deviceId" (this phone's wallet device
     * id) and "countryCode" (the country the app was set up in); other keys are left out.
     */
    public void getWalletInfo(PartnerInfo partnerInfo, List<String> keys, boolean isNotificationAccessGranted, ISStatusListener listener) {
        Bundle info = new Bundle();
        if (keys != null) {
            for (String key : keys) {
                if ("deviceId".equals(key)) {
                    info.putString(key, DeviceIdUtil.getDeviceId());
                } else if ("countryCode".equals(key)) {
                    info.putString(key, PropertyStore2.getInstance().getPROVEDCountry().countryIso);
                }
            }
        }
        try {
            listener.onSuccess(partnerInfo, 0, info);
        } catch (RemoteException e) {
            AppLogger.info(TAG, "getWalletInfo: " + e);
        }
    }

    /**
     * A card the partner asks to add: the app's add-card flow opens (as from the watch's add-card
     * request) with the partner's card details, and the partner is told the card waits there.
     */
    public void addCard(PartnerInfo partnerInfo, AddCardInfo addCardInfo, ISAddCardListener listener) {
        Context context = MediatorHolder.getApplicationContext();
        Intent intent = new Intent(context, ActivityRouter.getSpayMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ReqAddCardFromGear", true);
        intent.putExtra("enrollCardInfo", addCardInfo.getCardDetail());
        context.startActivity(intent);
        try {
            listener.onSuccess(0, new Card(null, "PENDING", addCardInfo.getCardDetail()));
        } catch (RemoteException e) {
            AppLogger.info(TAG, "addCard: " + e);
        }
    }
}
