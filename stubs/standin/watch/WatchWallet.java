/*
 * Stand-in for the wallet app on the watch (part of the watch stand-in, see WatchPeer): the state
 * the watch keeps while it runs and its answers to the app's requests and notices of the global
 * wallet protocol. State: the watch's lock, its gear enabler (payment support) check, the account
 * token hash and settings the phone pushed, and the cards the phone enrolled through it, each with
 * its enrollment id, token id and status (an enrolled card's number, expiry and holder name come
 * encrypted over the secure messaging, WatchSecureMessaging, in the layout of the card's brand; an
 * issuer app's card comes with the issuer's token data)
 * and its logo art, which it sends as a file once it has answered ACCEPT_TNC with the token. The
 * issuer asks for an identity check (a code it texts to the holder's phone, SELECT_IDV /
 * VERIFY_IDV) when the enrolment names that phone. Card list changes move the sync key that HELLO
 * reports.
 */
package standin.watch;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Base64;

import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.watch.WatchPeer.Answer;
import static standin.watch.WatchPeer.isEmpty;
import static standin.watch.WatchPeer.put;

public class WatchWallet {
    /** A card in the watch's wallet. */
    public static final class Card {
        public final String enrollmentId;
        public String tokenId;
        public String status;
        public String brand;
        public String name;
        public String type;
        public String holderName;
        public String lastFour;
        public String tokenLastFour;
        public String expiryMonth;
        public String expiryYear;
        public String presentationModes;
        public String reference;
        public int signature;
        public boolean pinSet;
        /** The issuer's terms of service as text of termsType (e.g. "text/plain"), or null. */
        public String terms;
        public String termsType;
        /** The file name of the card's logo art that the token names (the issuer's art, given with the token), or null. */
        public String art;
        /** The issuer the card network names for a card enrolled with an issuer's token data, or null. */
        public String issuerName;
        /** The last four digits of the holder's phone that the enrolment named ("" when none). */
        public String phone = "";
        /** The one-time code the issuer texted for the selected identity check, or null. */
        public String code;
        /** A stored-value (e.g. reward) card's balance and its currency, or null. */
        public String balance;
        public String currencyCode;
        int wrongCodes;

        Card(String enrollmentId) {
            this.enrollmentId = enrollmentId;
        }

        /** An entry of GET_CARD_LIST's card_list. */
        JSONObject toListEntry() {
            JSONObject entry = new JSONObject();
            put(entry, "enrollment_id", enrollmentId);
            put(entry, "token_id", tokenId);
            put(entry, "card_last_four", lastFour);
            put(entry, "token_last_four", tokenLastFour);
            put(entry, "status", status);
            put(entry, "card_name", name);
            put(entry, "card_brand_name", brand);
            put(entry, "signature", signature);
            put(entry, "presentation_modes", presentationModes);
            put(entry, "card_reference", reference);
            return entry;
        }

        /** The token as GET_TOKEN, ACCEPT_TNC and GET_IMPORT_CARD report it. */
        JSONObject toToken() {
            JSONObject meta = new JSONObject();
            put(meta, "card_suffix", lastFour);
            put(meta, "card_last_four", lastFour);
            put(meta, "card_name", name);
            put(meta, "card_display_name", name);
            put(meta, "card_type", type);
            put(meta, "card_network", brand);
            put(meta, "card_holder_name", holderName);
            put(meta, "card_expiry_month", expiryMonth);
            put(meta, "card_expiry_year", expiryYear);
            put(meta, "presentation_modes", presentationModes);
            JSONArray arts = new JSONArray();
            if (art != null) {
                JSONObject logo = new JSONObject();
                put(logo, "card_usage", "CARD_LOGO");
                put(logo, "card_type", "image/png");
                put(logo, "art_image", art);
                arts.put(logo);
            }
            put(meta, "card_arts", arts);
            put(meta, "card_colors", new JSONArray());
            JSONObject issuer = new JSONObject();
            JSONArray tnc = new JSONArray();
            if (terms != null) {
                JSONObject service = new JSONObject();
                put(service, "usage", "SERVICE");
                put(service, "type", termsType);
                put(service, "content", terms);
                tnc.put(service);
            }
            put(issuer, "tnc", tnc);
            put(issuer, "name", issuerName);
            put(meta, "card_issuer", issuer);
            JSONObject status = new JSONObject();
            put(status, "code", this.status);
            JSONObject token = new JSONObject();
            put(token, "id", tokenId);
            put(token, "status", status);
            put(token, "meta_data", meta);
            return token;
        }
    }

    /** The card type of the account's reward (cash) card. */
    static final String CASH_CARD = "SAMSUNG_REWARD";

    /** The issuer's identity check by a code texted to the holder's phone (ID&V method id). */
    static final String TEXT_ME = "TEXT_ME";
    /** Wrong codes the issuer takes before the code is void. */
    static final int MAX_CODE_TRIES = 3;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** How long after its ACCEPT_TNC answer the watch starts sending the card's art. */
    private static final long ART_TRANSFER_DELAY_MS = 1500;

    private final WatchPeer mPeer;
    private final Map<String, Card> mCards = new LinkedHashMap<>();
    private boolean mLocked;
    private boolean mEnablerCompleted;
    private boolean mStayConnected;
    private String mSyncKey;
    private String mTokenHash = "";
    private String mLockData = "";
    private String mMstConfig;
    private List<String> mFeatures;
    private boolean mNfcOn;
    private boolean mDefaultPayApp;
    private int mTransitStatus;
    private String mTransitEnrollmentId = "";
    /** The reward (cash) card deleted from the watch, which RECOVER_CASH_CARD brings back; or null. */
    private Card mRemovedCashCard;
    private JSONArray mRides = new JSONArray();
    /** A card company app's cards and its card-linked offers, as its accessory requests handed them over. */
    private JSONArray mPartnerCards = new JSONArray();
    private JSONArray mOffers = new JSONArray();
    /** "1" after the user reset the wallet app on the watch, until the phone's DATA_RESET; else "-1". */
    private String mDataResetStatus = "-1";
    /** The card whose payment a card company app last ended (ACC_TRANSACTION_COMPLETE). */
    private String mEndedPaymentCard;
    /** The card company whose card registration the watch validated (ACC_REQUEST_PUK); a cancel drops it. */
    private String mValidatedCompany;

    WatchWallet(WatchPeer peer) {
        mPeer = peer;
        mLocked = peer.getInfo().locked;
        mEnablerCompleted = peer.getInfo().enablerCompleted;
        mSyncKey = Long.toString(System.currentTimeMillis());
    }

    public synchronized boolean isLocked() {
        return mLocked;
    }

    synchronized void setLocked(boolean locked) {
        mLocked = locked;
    }

    synchronized String lockInfo() {
        return mLocked ? "enable" : "disable";
    }

    public synchronized boolean isEnablerCompleted() {
        return mEnablerCompleted;
    }

    /** The payment support check passed (through the phone or the host manager). */
    public synchronized void completeEnabler() {
        mEnablerCompleted = true;
    }

    public synchronized boolean isStayConnected() {
        return mStayConnected;
    }

    public synchronized void setStayConnected(boolean stayConnected) {
        mStayConnected = stayConnected;
    }

    /** The cards in the wallet, in the order they were enrolled. */
    public synchronized List<Card> getCards() {
        return new ArrayList<>(mCards.values());
    }

    /**
     * A card the user added on the watch earlier, already active: enrolled and tokenized with the
     * terms accepted, as ENROLL_CARD and ACCEPT_TNC leave it.
     */
    public synchronized Card addActiveCard(String brand, String name, String lastFour) {
        Card card = new Card(UUID.randomUUID().toString());
        card.brand = brand;
        card.name = name;
        card.type = "CREDIT";
        card.lastFour = lastFour;
        card.presentationModes = mPeer.getInfo().presentationMode;
        mCards.put(card.enrollmentId, card);
        JSONObject accept = new JSONObject();
        put(accept, "enrollment_id", card.enrollmentId);
        put(accept, "accept", true);
        acceptTnc(accept);
        return card;
    }

    /**
     * A card the phone enrolled earlier whose terms wait for the user's answer (ACCEPT_TNC), as
     * ENROLL_CARD leaves it.
     */
    public synchronized Card addPendingCard(String brand, String name, String lastFour) {
        JSONObject in = new JSONObject();
        put(in, "cardBrand", brand);
        put(in, "cardType", "CREDIT");
        put(in, "cardDisplayName", name);
        put(in, "panLastFourDigits", lastFour);
        return mCards.get(enroll(in).data.optString("enrollment_id"));
    }

    /**
     * The user deletes the card on the watch: it leaves the wallet as DELETE_CARD takes it out.
     * Returns what the watch reports to the phone (token_id, card_deleted), or null when no card has the token.
     */
    public synchronized JSONObject deleteOnWatch(String tokenId) {
        Answer answer = answer("DELETE_CARD", put(new JSONObject(), "token_id", tokenId));
        return WatchPeer.SUCCESS.equals(answer.error) ? answer.data : null;
    }

    /**
     * The watch sends the card's logo art (the file its token names) to the phone over the
     * accessory file transfer, named "name_size.png" as the phone reads it. Returns whether a
     * phone agent was offered the file.
     */
    public boolean sendCardArt(Card card) throws IOException {
        File file = File.createTempFile("art", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff1a4f8b);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String base = card.art.substring(0, card.art.lastIndexOf('.'));
        return !SAFileTransfer.offerFromPeer(file, base + "_" + file.length() + ".png").isEmpty();
    }

    /**
     * The user resets the wallet app on the watch: its cards are gone, and its greeting (HELLO)
     * reports the app reset until the phone resets its side (DATA_RESET).
     */
    public synchronized void resetApp() {
        mCards.clear();
        mTransitEnrollmentId = "";
        cardListChanged();
        mDataResetStatus = "1";
    }

    /** The key of the current card list; it changes with every change of the list. */
    public synchronized String getSyncKey() {
        return mSyncKey;
    }

    /** The hash of the phone's account token, from its last ACC_TOKEN_REFRESHED. */
    public synchronized String getTokenHash() {
        return mTokenHash;
    }

    /** The lock data the phone last pushed (GET_DEVICE_INFO, FMM_LOCK_STATUS). */
    public synchronized String getLockData() {
        return mLockData;
    }

    public synchronized String getMstConfig() {
        return mMstConfig;
    }

    /** The function ids agreed with the phone by GET_FUNCTION_LIST, or null before that. */
    public synchronized List<String> getFeatures() {
        return mFeatures == null ? null : new ArrayList<>(mFeatures);
    }

    public synchronized boolean isNfcOn() {
        return mNfcOn;
    }

    public synchronized boolean isDefaultPayApp() {
        return mDefaultPayApp;
    }

    /**
     * The watch paid a transit gate (a ride) with the card, now; the next GET_TRANSITION_HISTORY
     * hands it to the phone, which keeps the history from then on.
     */
    public synchronized void passTransitGate(Card card, String merchantName) {
        passTransitGate(card, merchantName, System.currentTimeMillis());
    }

    /** As above, for a ride at the given time (epoch milliseconds). */
    public synchronized void passTransitGate(Card card, String merchantName, long time) {
        JSONObject ride = new JSONObject();
        put(ride, "enrollment_id", card.enrollmentId);
        put(ride, "timestamp", Long.toString(time));
        put(ride, "merchant_name", merchantName);
        mRides.put(ride);
    }

    public synchronized int getTransitStatus() {
        return mTransitStatus;
    }

    public synchronized JSONArray getPartnerCards() {
        return mPartnerCards;
    }

    public synchronized JSONArray getOffers() {
        return mOffers;
    }

    public synchronized String getValidatedCompany() {
        return mValidatedCompany;
    }

    public synchronized String getEndedPaymentCard() {
        return mEndedPaymentCard;
    }

    public synchronized String getTransitEnrollmentId() {
        return mTransitEnrollmentId;
    }

    /** The major number of a platform release such as "15" or "14.1" (0 when it has none). */
    private static int major(String release) {
        String digits = release.replaceFirst("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    synchronized JSONObject helloData() {
        WatchPeer.Info info = mPeer.getInfo();
        JSONObject data = new JSONObject();
        putIfSet(data, "version", info.appVersion);
        putIfSet(data, "version_code", info.appVersionCode);
        putIfSet(data, "os_version", info.softwareVersion);
        put(data, "sync_key", mSyncKey);
        put(data, "lock_info", lockInfo());
        put(data, "acc_token_hash", mTokenHash);
        // 1 while a reset of the wallet app on the watch waits for the phone's (DATA_RESET), else -1.
        put(data, "data_reset_status", mDataResetStatus);
        return data;
    }

    /** The answer to a request of the app, or null when the type is not the wallet's. */
    synchronized Answer answer(String type, JSONObject in) {
        WatchPeer.Info info = mPeer.getInfo();
        switch (type) {
            case "HELLO": {
                JSONObject data = helloData();
                return new Answer(mEnablerCompleted ? WatchPeer.SUCCESS : "GEARENABLER_NOT_COMPLETED", data);
            }
            case "CHECK_GEAR_PAYMENT_SUPPORTED": {
                // The phone is supported when it names its platform release, from the watch's lowest one on.
                String release = in.optString("os_version");
                if (isEmpty(release) || major(release) < info.minPhoneRelease) {
                    JSONObject data = new JSONObject();
                    put(data, "supportCode", "02");
                    return new Answer("GEARENABLER_FAILED", data);
                }
                mEnablerCompleted = true;
                return Answer.ok(new JSONObject());
            }
            case "GET_DEVICE_INFO": {
                if (in.has("lock_data")) {
                    mLockData = in.optString("lock_data");
                }
                JSONObject data = new JSONObject();
                put(data, "gear_device_id", mPeer.getDeviceId());
                put(data, "model", info.model);
                putIfSet(data, "model_brand", info.vendor);
                put(data, "saDevicePhysicalAddressText", info.address);
                putIfSet(data, "os_ver", info.softwareVersion);
                putIfSet(data, "tizen_ver", info.platformVersion);
                put(data, "lock_info", lockInfo());
                return Answer.ok(data);
            }
            case "GET_PAYMENT_PRESENTATION_MODE": {
                JSONObject data = new JSONObject();
                put(data, "mode", info.presentationMode);
                return Answer.ok(data);
            }
            case "ACC_SET_PRIVACY_LOCK": {
                // A partner asked for the watch's screen lock: the user sets it on the watch.
                mLocked = true;
                JSONObject data = new JSONObject();
                put(data, "is_lock", mLocked);
                return Answer.ok(data);
            }
            case "ACC_CHANGE_NICKNAME":
            case "ACC_TRANSACTION_COMPLETE": {
                // A card company app renames a card, or ends the card's payment: the card must be on the watch.
                Card card = mCards.get(in.optString("card_id"));
                if (card == null) {
                    return Answer.error("ERROR_NOT_EXISTING_CARD");
                }
                if (type.equals("ACC_CHANGE_NICKNAME")) {
                    card.name = in.optString("nick_name");
                } else {
                    mEndedPaymentCard = card.enrollmentId;
                }
                return Answer.ok(new JSONObject());
            }
            case "ACC_ADD_CARD":
                // A card company app's cards (their meta data) replace those it handed over before.
                mPartnerCards = in.optJSONArray("card_list") != null ? in.optJSONArray("card_list") : new JSONArray();
                return Answer.ok(new JSONObject());
            case "ACC_SYNC_CLO_INFO":
                mOffers = in.optJSONArray("clo_info") != null ? in.optJSONArray("clo_info") : new JSONArray();
                return Answer.ok(new JSONObject());
            case "ACC_REQUEST_PUK": {
                // The user confirms the card company's registration on the watch (result 0).
                mValidatedCompany = in.optString("company_id");
                return Answer.ok(put(new JSONObject(), "result", 0));
            }
            case "ACC_CANCEL_REQUEST_PUK":
                mValidatedCompany = null;
                return Answer.ok(new JSONObject());
            case "ACC_CHECK_STATE": {
                JSONObject data = new JSONObject();
                put(data, "lock_info", lockInfo());
                put(data, "data_reset_status", -1);
                put(data, "validation", mValidatedCompany != null);
                return Answer.ok(data);
            }
            case "CHECK_PRIVATE_LOCK": {
                JSONObject data = new JSONObject();
                put(data, "lock_info", lockInfo());
                return Answer.ok(data);
            }
            case "GET_APP_VERSION": {
                if (isEmpty(info.appVersion)) {
                    return Answer.error("ERROR_UNKNOWN");
                }
                JSONObject data = new JSONObject();
                put(data, "version", info.appVersion);
                return Answer.ok(data);
            }
            case "GET_FUNCTION_LIST":
                return functionList(in);
            case "GET_CARD_LIST": {
                JSONArray list = new JSONArray();
                for (Card card : mCards.values()) {
                    list.put(card.toListEntry());
                }
                JSONObject data = new JSONObject();
                put(data, "timestamp", mSyncKey);
                put(data, "card_list", list);
                return Answer.ok(data);
            }
            case "GET_TOKEN": {
                Card card = byToken(in.optString("token_id"));
                if (card == null) {
                    return withId("ERROR_NOT_EXISTING_TOKEN", "token_id", in.optString("token_id"));
                }
                return Answer.ok(card.toToken());
            }
            case "ENROLL_CARD":
                return enroll(in);
            case "ACCEPT_TNC": {
                Answer answer = acceptTnc(in);
                Card card = mCards.get(in.optString("enrollment_id"));
                if (WatchPeer.SUCCESS.equals(answer.error) && card.art != null) {
                    // Once it has issued the token, the watch sends the art the token names on its
                    // own, a moment after its answer (the transfer follows the token, it does not
                    // overtake it).
                    new Thread(() -> {
                        try {
                            Thread.sleep(ART_TRANSFER_DELAY_MS);
                            sendCardArt(card);
                        } catch (IOException | InterruptedException e) {
                            Log.w("WatchWallet", "card art not sent: " + e.getMessage());
                        }
                    }, "WatchWallet-art").start();
                }
                return answer;
            }
            case "SELECT_IDV":
                return selectIdv(in);
            case "VERIFY_IDV":
                return verifyIdv(in);
            case "REFRESH_IDV": {
                String enrollmentId = in.optString("enrollment_id");
                if (!mCards.containsKey(enrollmentId)) {
                    return withId("ERROR_NOT_EXISTING_CARD", "enrollment_id", enrollmentId);
                }
                JSONObject data = new JSONObject();
                put(data, "enrollment_id", enrollmentId);
                put(data, "idv", idvMethods(mCards.get(enrollmentId)));
                return Answer.ok(data);
            }
            case "DELETE_CARD": {
                String tokenId = in.optString("token_id");
                Card card = byToken(tokenId);
                if (card == null) {
                    return withId("ERROR_NOT_EXISTING_TOKEN", "token_id", tokenId);
                }
                mCards.remove(card.enrollmentId);
                if (CASH_CARD.equals(card.type)) {
                    mRemovedCashCard = card;
                }
                if (card.enrollmentId.equals(mTransitEnrollmentId)) {
                    mTransitEnrollmentId = "";
                }
                cardListChanged();
                JSONObject data = new JSONObject();
                put(data, "token_id", tokenId);
                put(data, "card_deleted", true);
                return Answer.ok(data);
            }
            case "GET_IMPORT_CARD": {
                JSONArray tokens = new JSONArray();
                for (Card card : mCards.values()) {
                    if (card.tokenId != null) {
                        tokens.put(card.toToken());
                    }
                }
                JSONObject data = new JSONObject();
                put(data, "token_list", tokens);
                return Answer.ok(data);
            }
            case "DATA_RESET": {
                mDataResetStatus = "-1";
                mCards.clear();
                mTransitEnrollmentId = "";
                mTokenHash = "";
                mFeatures = null;
                cardListChanged();
                return Answer.ok(new JSONObject());
            }
            case "RECOVER_CASH_CARD": {
                // The account's reward (cash) card comes back once it was deleted from the watch.
                for (Card card : mCards.values()) {
                    if (CASH_CARD.equals(card.type)) {
                        return Answer.error("ERROR_CARD_ALREADY_REGISTERED");
                    }
                }
                if (mRemovedCashCard == null) {
                    return Answer.error("ERROR_ID_NOT_FOUND");
                }
                mCards.put(mRemovedCashCard.enrollmentId, mRemovedCashCard);
                mRemovedCashCard = null;
                cardListChanged();
                return Answer.ok(new JSONObject());
            }
            case "SET_CASH_CARD_PIN": {
                Card card = mCards.get(in.optString("enrollment_id"));
                if (card == null) {
                    return withId("ERROR_NOT_EXISTING_CARD", "enrollment_id", in.optString("enrollment_id"));
                }
                card.pinSet = !isEmpty(in.optString("pin"));
                JSONObject data = new JSONObject();
                put(data, "enrollment_id", card.enrollmentId);
                put(data, "set", card.pinSet);
                return Answer.ok(data);
            }
            case "STORE_SIGNATURE": {
                Card card = mCards.get(in.optString("enrollment_id"));
                if (card == null) {
                    return withId("ERROR_NOT_EXISTING_CARD", "enrollment_id", in.optString("enrollment_id"));
                }
                card.signature = in.optLong("signature_size") > 0 ? 1 : 0;
                JSONObject data = new JSONObject();
                put(data, "enrollment_id", card.enrollmentId);
                put(data, "has_signature", card.signature);
                return Answer.ok(data);
            }
            case "REFRESH_CASH_CARD": {
                Card card = mCards.get(in.optString("enrollment_id"));
                if (card == null) {
                    return withId("ERROR_NOT_EXISTING_CARD", "enrollment_id", in.optString("enrollment_id"));
                }
                JSONObject cashCard = new JSONObject();
                put(cashCard, "exp_month", card.expiryMonth);
                put(cashCard, "exp_year", card.expiryYear);
                put(cashCard, "balance", card.balance);
                put(cashCard, "currency_code", card.currencyCode);
                // No payment was made on the watch, so there is nothing to list.
                put(cashCard, "transaction_info", new JSONArray());
                JSONObject data = new JSONObject();
                put(data, "enrollment_id", card.enrollmentId);
                put(data, "cash_card_info", cashCard);
                return Answer.ok(data);
            }
            case "GET_TRANSITION_HISTORY": {
                // The rides the watch paid at transit gates since it last handed them over.
                JSONObject data = new JSONObject();
                put(data, "transition_list", mRides);
                mRides = new JSONArray();
                return Answer.ok(data);
            }
            case "TURN_ON_NFC": {
                mNfcOn = true;
                return result(1, null);
            }
            case "SET_DEFAULT_PAY_APP": {
                mDefaultPayApp = true;
                return result(1, null);
            }
            case "SET_TRANSIT_STATUS": {
                mTransitStatus = in.optInt("transit_status", mTransitStatus);
                return result(1, mTransitEnrollmentId);
            }
            case "SET_TRANSIT_DEFAULT": {
                String enrollmentId = in.optString("enrollment_id");
                if (!mCards.containsKey(enrollmentId)) {
                    return result(0, enrollmentId);
                }
                mTransitEnrollmentId = enrollmentId;
                return result(1, enrollmentId);
            }
            case "GET_TRANSIT_STATUS": {
                JSONObject data = new JSONObject();
                put(data, "nfc_status", mNfcOn ? 1 : 0);
                put(data, "enrollment_id", mTransitEnrollmentId);
                put(data, "is_pay_app_default", mDefaultPayApp ? 1 : 0);
                return Answer.ok(data);
            }
            default:
                return null;
        }
    }

    /** Takes a notice of the app; false when the type is not the wallet's. */
    synchronized boolean take(String type, JSONObject in) {
        switch (type) {
            case "ACC_TOKEN_REFRESHED": {
                // The hash the phone keeps of its access token: Base64 of its MD5.
                String token = !isEmpty(in.optString("auth_token")) ? in.optString("auth_token") : in.optString("acc_token");
                mTokenHash = isEmpty(token) ? ""
                        : Base64.encodeToString(WatchPeer.digest("MD5", token), Base64.NO_WRAP);
                return true;
            }
            case "FMM_LOCK_STATUS":
                mLockData = in.optString("lock_data");
                return true;
            case "CHANGE_MST_CONFIG":
                mMstConfig = in.optString("mst_config");
                return true;
            case "PRIVACY_LOCK_ENABLE":
            case "REFRESH_TOKEN":
            case "STATUS_UPDATED":
            case "LOG_DUMP":
            case "BYE":
            case "CA_IS_ALIVE":
            case "IS_WA_ALIVE":
            case "PUSH":
            case "DELETE_IMPORT_CARD":
                return true;
            default:
                return false;
        }
    }

    private Answer functionList(JSONObject in) {
        JSONArray offered = in.optJSONArray("features");
        List<String> agreed = new ArrayList<>();
        List<String> supported = mPeer.getInfo().features;
        for (int i = 0; offered != null && i < offered.length(); i++) {
            String feature = offered.optString(i);
            if (!isEmpty(feature) && (supported == null || supported.contains(feature))) {
                agreed.add(feature);
            }
        }
        mFeatures = agreed;
        JSONObject data = new JSONObject();
        put(data, "count", agreed.size());
        put(data, "features", new JSONArray(agreed));
        return Answer.ok(data);
    }

    private Answer enroll(JSONObject in) {
        String brand = in.optString("cardBrand");
        if (isEmpty(brand)) {
            return Answer.error("ERROR_INVALID_CARDINPUT");
        }
        // The card number comes encrypted for the watch (secure messaging); a card whose data
        // does not open is refused.
        JSONObject secure = in.optJSONObject("secureObjects");
        String pan = null;
        String[] opened = new String[4];
        Card imported = null;
        if (secure != null) {
            byte[] info = open(secure, "encryptedEnrollInfo");
            if (info != null) {
                opened = cardData(brand, info, open(secure, "encryptedProvisionInfo"));
                pan = opened[0];
            }
            // An issuer's app (app2app) sends its token data (enrollPayload) in place of the number,
            // and a card imported from the watch's list (GET_IMPORT_CARD) its token id as reference.
            boolean byIssuer = !isEmpty(in.optString("enrollPayload"));
            imported = byToken(in.optString("enrolledCardRefId"));
            if (info == null || !byIssuer && imported == null && (isEmpty(pan) || pan.length() < 4)) {
                return Answer.error("ERROR_INVALID_CARDINPUT");
            }
        }
        Card card = new Card(UUID.randomUUID().toString());
        card.status = "PENDING_ENROLLED";
        card.brand = brand;
        card.type = in.optString("cardType");
        card.holderName = !isEmpty(opened[3]) ? opened[3] : in.optString("cardUserName");
        card.name = !isEmpty(in.optString("cardDisplayName")) ? in.optString("cardDisplayName") : brand;
        card.lastFour = pan != null && pan.length() >= 4 ? pan.substring(pan.length() - 4)
                : imported != null ? imported.lastFour : in.optString("panLastFourDigits");
        card.expiryMonth = !isEmpty(opened[1]) ? opened[1] : in.optString("expiryDateMonth");
        card.expiryYear = !isEmpty(opened[2]) ? opened[2] : in.optString("expiryDateYear");
        card.reference = in.optString("enrolledCardRefId");
        card.phone = in.optString("phoneNumber");
        card.issuerName = tokenIssuer(in.optString("enrollPayload"));
        String modes = in.optString("cardPresentationMode");
        card.presentationModes = isEmpty(modes) ? mPeer.getInfo().presentationMode : modes;
        mCards.put(card.enrollmentId, card);
        JSONObject data = new JSONObject();
        put(data, "enrollment_id", card.enrollmentId);
        put(data, "tnc", new JSONArray());
        return Answer.ok(data);
    }

    /** The secure object of that name opened, or null when it is not there or won't open. */
    private byte[] open(JSONObject secure, String name) {
        return mPeer.getSecureMessaging().decrypt(secure.optString(name, null), secure.optString(name + "_appid", null));
    }

    /**
     * The number, expiry month and year and holder name (null where missing) in the card data laid
     * out as the phone lays it out for the card's brand: Visa (VI) accountNumber, expirationDate
     * (month, year) and name; Mastercard (MC) and the brands on its layout (ID, NP) pan, exp
     * ("MMYY") and name; Discover (DS) pan, expDate ("MMYY") and cardHolderName; Amex (AX)
     * accountData.accountNumber, with the expiry (cardVerificationValues.cardExpiry, "MM/YY") and
     * cardholderName in the accountData of its provisioning data.
     */
    private static String[] cardData(String brand, byte[] info, byte[] provision) {
        String[] card = new String[4];
        try {
            JSONObject data = new JSONObject(new String(info, StandardCharsets.UTF_8));
            String exp = null;
            switch (brand) {
                case "VI":
                    card[0] = data.optString("accountNumber", null);
                    JSONObject date = data.optJSONObject("expirationDate");
                    if (date != null) {
                        card[1] = date.optString("month", null);
                        card[2] = date.optString("year", null);
                    }
                    card[3] = data.optString("name", null);
                    return card;
                case "MC":
                case "ID":
                case "NP":
                    card[0] = data.optString("pan", null);
                    exp = data.optString("exp", null);
                    card[3] = data.optString("name", null);
                    break;
                case "DS":
                    card[0] = data.optString("pan", null);
                    exp = data.optString("expDate", null);
                    card[3] = data.optString("cardHolderName", null);
                    break;
                case "AX":
                    JSONObject account = data.optJSONObject("accountData");
                    card[0] = account != null ? account.optString("accountNumber", null) : null;
                    account = provision != null
                            ? new JSONObject(new String(provision, StandardCharsets.UTF_8)).optJSONObject("accountData") : null;
                    if (account != null) {
                        JSONObject values = account.optJSONObject("cardVerificationValues");
                        exp = values != null ? values.optString("cardExpiry", null) : null;
                        card[3] = account.optString("cardholderName", null);
                    }
                    break;
                default:
                    return card;
            }
            if (exp != null) {
                exp = exp.replace("/", "");
                if (exp.length() > 2) {
                    card[1] = exp.substring(0, 2);
                    card[2] = exp.substring(2);
                }
            }
        } catch (JSONException e) {
            return new String[4];
        }
        return card;
    }

    /** The card network opens an issuer's token data and names its issuer (null without one). */
    private static String tokenIssuer(String payload) {
        try {
            return isEmpty(payload) ? null
                    : new JSONObject(new String(Base64.decode(payload, Base64.DEFAULT), StandardCharsets.UTF_8)).optString("issuerName", null);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private Answer acceptTnc(JSONObject in) {
        String enrollmentId = in.optString("enrollment_id");
        Card card = mCards.get(enrollmentId);
        if (card == null) {
            return withId("ERROR_NOT_EXISTING_ENROLLMENT_SESSION", "enrollment_id", enrollmentId);
        }
        if (!in.optBoolean("accept")) {
            // Without the terms accepted no token is made and the enrollment ends.
            mCards.remove(enrollmentId);
            return withId("ERROR_OPERATION_NOT_ALLOWED", "enrollment_id", enrollmentId);
        }
        if (card.tokenId == null) {
            card.tokenId = UUID.randomUUID().toString();
            String digits = Long.toString(Math.abs((long) card.tokenId.hashCode()) % 10000L);
            card.tokenLastFour = "0000".substring(digits.length()) + digits;
            card.art = card.enrollmentId + ".png";
        }
        // The issuer asks for an identity check when it can text the holder a code: the
        // enrolment named the holder's phone. The token stays UNVERIFIED until the code is verified.
        boolean verify = !isEmpty(card.phone) && !"ACTIVE".equals(card.status);
        card.status = verify ? "UNVERIFIED" : "ACTIVE";
        cardListChanged();
        JSONObject data = new JSONObject();
        put(data, "enrollment_id", enrollmentId);
        put(data, "token", card.toToken());
        put(data, "idv", idvMethods(card));
        return Answer.ok(data);
    }

    /** The identity checks the issuer offers for an UNVERIFIED token: a code texted to the holder's phone. */
    private static JSONArray idvMethods(Card card) {
        JSONArray idv = new JSONArray();
        if ("UNVERIFIED".equals(card.status)) {
            JSONObject text = new JSONObject();
            put(text, "id", TEXT_ME);
            put(text, "type", "CODE");
            put(text, "scheme", TEXT_ME);
            put(text, "value", "***-***-" + card.phone);
            idv.put(text);
        }
        return idv;
    }

    /** The holder chose the identity check: the issuer texts a fresh six-digit code to the phone. */
    private Answer selectIdv(JSONObject in) {
        String enrollmentId = in.optString("enrollment_id");
        Card card = mCards.get(enrollmentId);
        if (card == null) {
            return withId("ERROR_NOT_EXISTING_CARD", "enrollment_id", enrollmentId);
        }
        JSONObject idv = in.optJSONObject("idv");
        if (!"UNVERIFIED".equals(card.status) || idv == null || !TEXT_ME.equals(idv.optString("id"))) {
            return withId("ERROR_NOT_EXISTING_IDV", "enrollment_id", enrollmentId);
        }
        card.code = String.format("%06d", RANDOM.nextInt(1000000));
        card.wrongCodes = 0;
        JSONObject data = new JSONObject();
        put(data, "enrollment_id", enrollmentId);
        put(data, "method_id", TEXT_ME);
        put(data, "code_length", card.code.length());
        put(data, "max_retry", MAX_CODE_TRIES);
        return Answer.ok(data);
    }

    /** The holder entered the code: the right one activates the token, wrong ones count up to the limit. */
    private Answer verifyIdv(JSONObject in) {
        String enrollmentId = in.optString("enrollment_id");
        Card card = mCards.get(enrollmentId);
        if (card == null) {
            return withId("ERROR_NOT_EXISTING_CARD", "enrollment_id", enrollmentId);
        }
        if (card.code == null) {
            return withId("ERROR_NOT_EXISTING_IDV", "enrollment_id", enrollmentId);
        }
        JSONObject info = in.optJSONObject("verify_idv_info");
        if (info == null || !card.code.equals(info.optString("value"))) {
            if (++card.wrongCodes >= MAX_CODE_TRIES) {
                card.code = null;
                return withId("ERROR_IDV_DATA_RETRYEXCEDED", "enrollment_id", enrollmentId);
            }
            return withId("ERROR_IDV_DATA_INVALID", "enrollment_id", enrollmentId);
        }
        card.code = null;
        card.status = "ACTIVE";
        cardListChanged();
        JSONObject data = new JSONObject();
        put(data, "enrollment_id", enrollmentId);
        put(data, "token", card.toToken());
        put(data, "token_status", card.status);
        return Answer.ok(data);
    }

    private Card byToken(String tokenId) {
        for (Card card : mCards.values()) {
            if (tokenId != null && tokenId.equals(card.tokenId)) {
                return card;
            }
        }
        return null;
    }

    private void cardListChanged() {
        mSyncKey = Long.toString(Math.max(System.currentTimeMillis(), Long.parseLong(mSyncKey) + 1));
    }

    private static Answer result(int result, String enrollmentId) {
        JSONObject data = new JSONObject();
        put(data, "result", result);
        if (enrollmentId != null) {
            put(data, "enrollment_id", enrollmentId);
        }
        return Answer.ok(data);
    }

    private static Answer withId(String error, String key, String id) {
        JSONObject data = new JSONObject();
        put(data, key, id);
        return new Answer(error, data);
    }

    private static void putIfSet(JSONObject object, String key, String value) {
        if (value != null) {
            put(object, key, value);
        }
    }
}
