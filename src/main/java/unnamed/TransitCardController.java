/*
 * Answers requests from other apps about transit cards on a connected watch: it reads card
 * details, reads the CPLC and deletes a card. Each public entry point runs a chain of checks. Each
 * check returns a TransitAppResult, and the chain stops at the first code that is not SUCCESS. The
 * work is then handed to cardManager, and the code blocks on blockingGet until the answer arrives.
 * The static context must be set by init before Holder.instance is first touched, because the
 * constructor builds the repositories from it. The static cache keeps caller-signature lists as
 * JSON, keyed by card aid, for verifyCaller.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.error.ETransitAppError;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitAppCardInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitAppCplcData;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitAppRequest;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitAppResult;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitAppSignature;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.repository.transitcard.local.roomdb.TransitCardDatabase;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TransitCardController {

    public static final String TAG = "me3";

    /**
     * Set by init and read by the constructor and by every static helper that reaches the
     * PackageManager, so it must be assigned before any of them runs.
     */
    @SuppressLint("StaticFieldLeak") public static Context context;

    /**
     * Built once in the constructor from a Room-backed local repository and a remote one; card
     * info, city info, local cards, signature lists, signature checks and deletion all go through
     * it.
     */
    public final TransitCardManager2 cardManager;

    /**
     * Null until putCached first runs. It then maps a card aid to the JSON form of the
     * TransitAppSignature written by verifyCaller.
     */
    public static volatile HashMap<String, String> cache;

    /**
     * Runs once, when Holder is initialized. It clears the query-card preference flag, which
     * deleteCard sets to true again after each delete attempt.
     */
    public TransitCardController() {
        RoomTransitCardRepository cardRepository =
                new RoomTransitCardRepository(TransitCardDatabase.getInstance(context));
        RemoteTransitCardRepository service = new RemoteTransitCardRepository();
        cardManager = new TransitCardManager2(cardRepository, service);
        TransitCardPreferences.getInstance().setQueryCard(false);
    }

    /**
     * Java initializes this nested class on the first access to instance, so the controller is
     * built lazily and only once; context must already be set at that moment.
     */
    public static class Holder {
        @SuppressLint("StaticFieldLeak")
        public static TransitCardController instance = new TransitCardController();
    }

    /**
     * Returns null both when no cache exists yet and when the key is absent, so callers cannot
     * tell the two cases apart.
     */
    public static String getCached(String key) {
        if (cache == null) {
            return null;
        }

        return cache.containsKey(key) ? cache.get(key) : null;
    }

    public static void putCached(String key, String object) {
        if (cache == null) {
            cache = new HashMap<>();
        }

        cache.put(key, object);
    }

    /**
     * Hashes only the first signing certificate of the named package with the given MessageDigest
     * algorithm and returns the digest as uppercase hex. Returns null for an empty name or
     * algorithm, an unknown package, an unsupported algorithm, or a package with no signatures.
     */
    public static String getAppCertHash(String appName, String algName) {
        String signHash = null;
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(algName)) {
            return signHash;
        }

        try {
            PackageInfo pkgInfo = context.getPackageManager()
                    .getPackageInfo(appName, PackageManager.GET_SIGNATURES);
            MessageDigest mDigest = MessageDigest.getInstance(algName);
            if (pkgInfo != null) {
                Signature[] sigs = pkgInfo.signatures;
                if (sigs != null && sigs.length > 0) {
                    signHash = bytesToHex(mDigest.digest(sigs[0].toByteArray()));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Logger.logDebug(TAG, "getAppCertHash failed " + e.getMessage());
        }

        return signHash;
    }

    /**
     * Must run before any other use. It stores ctx for the static helpers, then triggers
     * construction of the singleton, which needs that context. Later calls replace context but
     * return the same instance.
     */
    public static TransitCardController init(Context ctx) {
        context = ctx;
        return Holder.instance;
    }

    /**
     * Several packages can share a uid; only the first name the PackageManager lists is used. An
     * empty string is returned when the uid has no packages.
     */
    public static String getPackageNameByUid(int uid) {
        String[] names = context.getPackageManager().getPackagesForUid(uid);
        if (names != null) {
            return names[0];
        }

        return "";
    }

    /**
     * Any stage above STATUS_NONE counts as initialized.
     */
    public static boolean isInitialized() {
        int stage = PropertyStore2.getInstance().getStage();
        Logger.logVerbose(TAG, "initState = " + stage);
        return stage > StatusCodes.STATUS_NONE;
    }

    /**
     * Replaces the template's card only when the loaded card has the same aid; otherwise the
     * template keeps the card it already held. The latch is released either way, so getLocalCard
     * stops waiting.
     */
    public static void onLocalCardLoaded(TransitCardTemplate cardTemplate, CountDownLatch countDownLatch, TransitCard card) {
        if (TextUtils.equals(cardTemplate.getTransitCard().getAid(), card.getAid())) {
            cardTemplate.setTransitCard(card);
        }
        countDownLatch.countDown();
    }

    /**
     * Clearing the template's card makes getLocalCard return null; the latch is then released.
     */
    public static void onLocalCardError(TransitCardTemplate cardTemplate, CountDownLatch countDownLatch, Throwable e) {
        Logger.logDebug(TAG, "getLocalCard： " + e);
        cardTemplate.setTransitCard(null);
        countDownLatch.countDown();
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. The & 0x0f mask undoes sign
     * extension. For example, byte 0xAB is -85, and b >> 4 gives -6; -6 & 0x0f is 10, which gives
     * 'A'. Then -85 & 0x0f is 11, which gives 'B', so the output is "AB".
     */
    public static final String bytesToHex(byte[] bytes) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
                'D', 'E', 'F',};
        StringBuffer buf = new StringBuffer(bytes.length * 2);
        for (byte b : bytes) {
            buf.append(digits[(b >> 4) & 0x0f]);
            buf.append(digits[b & 0x0f]);
        }

        return buf.toString();
    }

    /**
     * Refuses with ERROR_GET_CARD_INFO_FAIL while either card service is busy. Otherwise it asks
     * the card manager for info with tag 1 << 11, which is 2048. A null answer or a
     * RuntimeException from blockingGet maps to
     * ERROR_GET_INBOUND_STATUS_FAIL_NOT_ALLOW_DELETE_CARD. A card reported in station maps to
     * ERROR_INBOUND_NOT_ALLOW_DELETE_CARD. Only a card read as not in station yields SUCCESS.
     */
    public final TransitAppResult checkInboundStatus(TransitCardTemplate cardTemplate) {
        Logger.logVerbose(TAG, "checkInboundStatus");
        if (AccessCardService.isCardBusy() || TransitCardService.isCardBusy()) {
            return new TransitAppResult(ETransitAppError.ERROR_GET_CARD_INFO_FAIL);
        }

        TransitCardInfo cardInfo;
        try {
            cardInfo = cardManager.getCardInfo(cardTemplate, 1 << 11).blockingGet();
            if (cardInfo == null) {
                Logger.logDebug(TAG, "checkInboundStatus info fail.");
                return new TransitAppResult(ETransitAppError.ERROR_GET_INBOUND_STATUS_FAIL_NOT_ALLOW_DELETE_CARD);
            }

            if (cardInfo.isInStation()) {
                Logger.logDebug(TAG, "checkInboundStatus isInStation.");
                return new TransitAppResult(ETransitAppError.ERROR_INBOUND_NOT_ALLOW_DELETE_CARD);
            }
        } catch (RuntimeException e) {
            Logger.logDebug(TAG, "checkInboundStatus, Exception: " + e);
            return new TransitAppResult(ETransitAppError.ERROR_GET_INBOUND_STATUS_FAIL_NOT_ALLOW_DELETE_CARD);
        }

        return new TransitAppResult(ETransitAppError.SUCCESS);
    }

    /**
     * Runs the checks a delete needs in a fixed order: wallet status, request parsing, issuer
     * support, service availability, template lookup, maintenance, caller signature, then
     * in-station state. The template lookup and verifyCaller, which block on the card manager, run
     * only after the earlier checks pass. On success the result carries the parsed
     * TransitAppRequest, which deleteCard reads back.
     */
    public TransitAppResult checkServiceStatus(Map params) {
        Logger.logVerbose(TAG, "checkServiceStatus");
        TransitAppResult result = verifySPayStatus();
        if (ETransitAppError.SUCCESS.getResultCode() != result.getResultCode()) {
            Logger.logDebug(TAG, "checkServiceStatus verifySPayStatus fail.");
            return result;
        }

        result = makeRequest(params);
        if (ETransitAppError.SUCCESS.getResultCode() != result.getResultCode()) {
            Logger.logDebug(TAG, "checkServiceStatus request info fail.");
            return result;
        }

        // makeRequest stores a TransitAppRequest as data whenever it returns SUCCESS, so this cast
        // matches what it put there.
        TransitAppRequest request = (TransitAppRequest) result.getData();
        ETransitCardType cardType = getCardType(request.getIssuerId());
        if (ETransitCardType.TRANSIT_CARD_TYPE_UNKNOWN.equals(cardType)) {
            Logger.logDebug(TAG, "checkServiceStatus issuer id not support.");
            return new TransitAppResult(ETransitAppError.ERROR_ISSUER_ID_NOT_SUPPORT);
        }

        if (!TransitCardUtils.isServiceAvailable(cardType.getInstanceId())) {
            Logger.logVerbose(TAG, "checkServiceStatus service not available.");
            return new TransitAppResult(ETransitAppError.ERROR_DELETE_CARD_SERVICE_NOT_AVAILABLE);
        }

        // A null template means getCityInfo threw, and that case is reported here as a network
        // error.
        TransitCardTemplate cardTemplate = getCardTemplate(request.getIssuerId());
        if (cardTemplate == null) {
            Logger.logDebug(TAG, "checkServiceStatus template is null.");
            return new TransitAppResult(ETransitAppError.ERROR_NETWORK_CONNECTION_ERROR);
        }

        if (TransitCardUtils.isUnderMaintenance(cardTemplate.getTransitCard().getAid(), ETransitOrderType.ORDER_TYPE_DELETE_CARD)) {
            Logger.logVerbose(TAG, "checkServiceStatus isUnderMaintenance.");
            return new TransitAppResult(ETransitAppError.ERROR_DELETE_CARD_SERVICE_NOT_AVAILABLE);
        }

        result = verifyCaller(cardTemplate);
        if (ETransitAppError.SUCCESS.getResultCode() != result.getResultCode()) {
            Logger.logDebug(TAG, "checkServiceStatus verifyCaller fail.");
            return result;
        }

        result =  checkInboundStatus(cardTemplate);
        if (ETransitAppError.SUCCESS.getResultCode() != result.getResultCode()) {
            Logger.logDebug(TAG, "checkServiceStatus checkInboundStatus fail.");
            return result;
        }

        // checkInboundStatus returns a new result with no data, so the request is attached here
        // for deleteCard.
        result.setData(request);
        return result;
    }

    /**
     * Deletes the card named by issuerID once checkServiceStatus passes and the card manager
     * accepts the app signature carried in params. The template is looked up again here, so
     * getCityInfo runs a second time. The query-card preference is set to true after the delete
     * call whatever its outcome, but not when an earlier check returns.
     */
    public TransitAppResult deleteCard(Map params) {
        Logger.logVerbose(TAG, "deleteCard");

        TransitAppResult result = checkServiceStatus(params);
        if (ETransitAppError.SUCCESS.getResultCode() != result.getResultCode()) {
            Logger.logDebug(TAG, "deleteCard checkServiceStatus fail.");
            return result;
        }

        TransitAppRequest request = (TransitAppRequest) result.getData();
        TransitCardTemplate cardTemplate = getCardTemplate(request.getIssuerId());
        if (cardTemplate == null) {
            Logger.logDebug(TAG, "deleteCard template is null.");
            return new TransitAppResult(ETransitAppError.ERROR_NETWORK_CONNECTION_ERROR);
        }

        if (!(boolean) cardManager.appSignCheck(cardTemplate, params).blockingGet()) {
            Logger.logDebug(TAG, "deleteCard appSignCheck fail.");
            return new TransitAppResult(ETransitAppError.ERROR_DELETE_FAIL);
        }

        // The busy state is checked again just before the delete call, after the blocking
        // signature check has run.
        if (AccessCardService.isCardBusy() || TransitCardService.isCardBusy()) {
            return new TransitAppResult(ETransitAppError.ERROR_GET_CARD_INFO_FAIL);
        }

        boolean deleted = (boolean) cardManager.app2appDeleteCardResult(cardTemplate, request.getOrderNo()).blockingGet();

        TransitCardPreferences.getInstance().setQueryCard(true);
        if (deleted) {
            Logger.logVerbose(TAG, "deleteCard SUCCESS.");
            return new TransitAppResult(ETransitAppError.SUCCESS);
        }

        Logger.logDebug(TAG, "deleteCard delete fail.");
        return new TransitAppResult(ETransitAppError.ERROR_DELETE_FAIL);
    }

    /**
     * partCplc holds the first 36 characters of cplc; for the 84-character values getCplc passes,
     * that is characters 0 to 35. A null or empty cplc leaves partCplc null.
     */
    public final TransitAppCplcData buildCplcData(String cplc) {
        String partCplc = null;
        if (!TextUtils.isEmpty(cplc)) {
            partCplc = cplc.substring(0, 36);
        }

        String payAppId = MediatorHolder.getAppId();
        return new TransitAppCplcData(cplc, partCplc, payAppId);
    }

    /**
     * flags selects which fields to read and is translated by getCardInfoTag. Unlike
     * checkServiceStatus, this path also requires the stored local card to exist and to have
     * status CREATED. A missing template is reported here as ERROR_CARD_NOT_AVAILABLE, not as a
     * network error.
     */
    public TransitAppResult getCardInfo(String issuerId, int flags) {
        Logger.logVerbose(TAG, "getCardInfo");
        TransitAppResult result = verifySPayStatus();
        if (ETransitAppError.SUCCESS.getResultCode() != result.getResultCode()) {
            Logger.logDebug(TAG, "getCardInfo verifySPayStatus fail.");
            return result;
        }

        ETransitCardType cardType = getCardType(issuerId);
        if (ETransitCardType.TRANSIT_CARD_TYPE_UNKNOWN.equals(cardType)) {
            Logger.logDebug(TAG, "getCardInfo issuer id not support.");
            return new TransitAppResult(ETransitAppError.ERROR_ISSUER_ID_NOT_SUPPORT);
        }

        // Only zero is rejected here; getCardInfoTag reads just the lowest four bits.
        if (flags == 0) {
            Logger.logDebug(TAG, "getCardInfo dataType no match.");
            return new TransitAppResult(ETransitAppError.ERROR_DATATYPE_NOT_MATCH);
        }

        TransitCardTemplate cardTemplate = getCardTemplate(issuerId);
        if (cardTemplate == null) {
            Logger.logDebug(TAG, "getCardInfo template is null.");
            return new TransitAppResult(ETransitAppError.ERROR_CARD_NOT_AVAILABLE);
        }

        result = verifyCaller(cardTemplate);
        if (ETransitAppError.SUCCESS.getResultCode() != result.getResultCode()) {
            Logger.logDebug(TAG, "getCardInfo verifyCaller fail.");
            return result;
        }

        // Blocks until the local repository answers or 200 seconds pass.
        TransitCard card = getLocalCard(cardTemplate);
        if (card == null) {
            Logger.logDebug(TAG, "getCardInfo card is null.");
            return new TransitAppResult(ETransitAppError.ERROR_CARD_NOT_AVAILABLE);
        }

        ETransitCardStatus cardStatus = ETransitCardStatus.getEnum(card.getCardStatus());
        if (!ETransitCardStatus.CREATED.equals(cardStatus)) {
            Logger.logDebug(TAG, "getCardInfo card is not issue.");
            return new TransitAppResult(ETransitAppError.ERROR_CARD_NOT_ISSUE);
        }

        if (AccessCardService.isCardBusy() || TransitCardService.isCardBusy()) {
            return new TransitAppResult(ETransitAppError.ERROR_GET_CARD_INFO_FAIL);
        }

        try {
            TransitCardInfo cardInfo =
                    cardManager.getCardInfo(cardTemplate, getCardInfoTag(flags)).blockingGet();
            if (cardInfo == null) {
                Logger.logVerbose(TAG, "getCardInfo fail.");
                return new TransitAppResult(ETransitAppError.ERROR_GET_CARD_INFO_FAIL);
            }

            result = new TransitAppResult(ETransitAppError.SUCCESS);
            result.setData(new TransitAppCardInfo(cardInfo));
        } catch (RuntimeException e) {
            Logger.logDebug(TAG, "getCardInfo, Exception: " + e);
            return new TransitAppResult(ETransitAppError.ERROR_GET_CARD_INFO_FAIL);
        }

        return result;
    }

    /**
     * Builds a template from the fixed ids of the issuer's card type. For instances that
     * TransitCardUtils supports, the template returned by getCityInfo replaces the one built here,
     * and any RuntimeException from that call yields null. For other instances, the card's aid is
     * set to the instance id. An empty issuerId still produces a template, built from
     * TRANSIT_CARD_TYPE_UNKNOWN.
     */
    public final TransitCardTemplate getCardTemplate(String issuerId) {
        ETransitCardType cardType = getCardType(issuerId);
        TransitCardTemplate cardTemplate = new TransitCardTemplate();
        cardTemplate.setTsmId(cardType.getTsmId());
        cardTemplate.setInstanceId(cardType.getInstanceId());
        TransitCard card = new TransitCard();
        card.setTemplateId(cardType.getTemplateId());
        cardTemplate.setTransitCard(card);

        if (TransitCardUtils.isInstanceSupported(cardTemplate.getTsmId(), cardTemplate.getInstanceId())) {
            try {
                cardTemplate = cardManager.getCityInfo(cardTemplate, issuerId).blockingGet();
            } catch (RuntimeException e) {
                Logger.logDebug(TAG, "getCardTemplate, Exception: " + e);
                return null;
            }
        } else {
            // card is the object already attached to cardTemplate, so this sets the template's
            // aid.
            card.setAid(cardType.getInstanceId());
        }

        Logger.logVerbose(TAG, "getCardTemplate: " + cardTemplate);
        return cardTemplate;
    }

    /**
     * Compares issuerId exactly and case-sensitively. Only null or empty gives
     * TRANSIT_CARD_TYPE_UNKNOWN; any other unmatched string, such as "abc", falls through to
     * TRANSIT_CARD_TYPE_LINGNAN_MOT.
     */
    public final ETransitCardType getCardType(String issuerId) {
        Logger.logVerbose(TAG, "getCardType: " + issuerId);
        if (TextUtils.isEmpty(issuerId)) {
            return ETransitCardType.TRANSIT_CARD_TYPE_UNKNOWN;
        } else if ("SHT_2IN1".equals(issuerId)) {
            return ETransitCardType.TRANSIT_CARD_TYPE_SHANGHAI;
        } else if ("LNT".equals(issuerId)) {
            return ETransitCardType.TRANSIT_CARD_TYPE_LINGNAN_MOC;
        } else if ("LNT_MOT".equals(issuerId)) {
            return ETransitCardType.TRANSIT_CARD_TYPE_LINGNAN_2IN1;
        }

        return ETransitCardType.TRANSIT_CARD_TYPE_LINGNAN_MOT;
    }

    /**
     * Uses the CPLC stored in GearPreferences when it is exactly 84 characters long. Otherwise it
     * fetches one through PayServiceClient.getToken and rejects anything that is not 84
     * characters. A fetched value is stored only after it passes that check, so a failed fetch
     * leaves the stored value unchanged. On success the data is attached to the result returned by
     * verifySPayStatus.
     */
    public TransitAppResult getCplc() {
        Logger.logVerbose(TAG, "getCplc");
        TransitAppResult result = verifySPayStatus();
        if (ETransitAppError.SUCCESS.getResultCode() != result.getResultCode()) {
            Logger.logDebug(TAG, "getCplc verifySPayStatus fail.");
            return result;
        }

        String cplc = GearPreferences.getInstance().getGearInfoCplc();
        if (TextUtils.isEmpty(cplc) || cplc.length() != 84) {
            try {
                cplc = PayServiceClient.getInstance().getToken().blockingGet();
                if (TextUtils.isEmpty(cplc) || cplc.length() != 84) {
                    return new TransitAppResult(ETransitAppError.ERROR_QUERY_CPLC_FAIL);
                }
                result.setData(buildCplcData(cplc));
                GearPreferences.getInstance().setGearInfoCplc(cplc);
            } catch (RuntimeException e) {
                Logger.logDebug(TAG, "getCplc, Exception: " + e);
                return new TransitAppResult(ETransitAppError.ERROR_QUERY_CPLC_FAIL);
            }
        } else {
            result.setData(buildCplcData(cplc));
        }

        return result;
    }

    /**
     * Turns the asynchronous local lookup into a blocking call: the subscription runs on the io
     * scheduler, and one of the two callbacks releases the latch. The wait is capped at 200
     * seconds; on timeout the template's current card is returned as it is. The subscription is
     * disposed after the wait in every case.
     */
    public final TransitCard getLocalCard(TransitCardTemplate cardTemplate) {
        BaseDisposable disposable;
        CountDownLatch countDownLatch = new CountDownLatch(1);
        disposable = cardManager.getLocalCard(cardTemplate).subscribeOn(SchedulerProvider.io())
                .subscribe(card -> onLocalCardLoaded(cardTemplate, countDownLatch, card),
                        throwable -> onLocalCardError(cardTemplate, countDownLatch, throwable));
        try {
            countDownLatch.await(200L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.logVerbose(TAG, "getLocalCard InterruptedException");
            // An interrupt is handled like a load error, so the method returns null.
            cardTemplate.setTransitCard(null);
        }
        disposable.dispose();
        return cardTemplate.getTransitCard();
    }

    /**
     * Copies six fields from the raw map, each cast to String. A value of any other type throws
     * ClassCastException, which is reported as ERROR_INVALID_PARAMETER. An absent key leaves its
     * field null; for issuerID, getCardType then gives TRANSIT_CARD_TYPE_UNKNOWN.
     */
    public TransitAppResult makeRequest(Map params) {
        Logger.logVerbose(TAG, "makeRequest");
        TransitAppRequest request = new TransitAppRequest();
        try {
            request.setIssuerId((String)params.get("issuerID"));
            request.setOrderNo((String)params.get("orderNo"));
            request.setServiceId((String)params.get("serviceID"));
            request.setSpId((String)params.get("spID"));
            request.setSignData((String)params.get("signData"));
            request.setTimestamp((String)params.get("timestamp"));
        } catch (ClassCastException e) {
            Logger.logDebug(TAG, "makeRequest Exception: " + e);
            return new TransitAppResult(ETransitAppError.ERROR_INVALID_PARAMETER);
        }

        Logger.logVerbose(TAG, "makeRequest: " + request);
        TransitAppResult result = new TransitAppResult(ETransitAppError.SUCCESS);
        result.setData(request);
        return result;
    }

    /**
     * Accepts the calling app only when the hash of its signing certificate appears in the
     * signature list for the card's aid. Binder.getCallingUid names the remote caller only while
     * an incoming binder transaction is being handled; elsewhere it returns this process's own
     * uid.
     */
    public final TransitAppResult verifyCaller(TransitCardTemplate cardTemplate) {
        Logger.logVerbose(TAG, "verifyCaller");
        TransitAppResult result = new TransitAppResult(ETransitAppError.SUCCESS);
        int pid = Binder.getCallingUid();
        String appName = getPackageNameByUid(pid);
        // MessageDigest resolves the standard name "SHA" to SHA-1, so appVal is 40 hex digits.
        String appVal = getAppCertHash(appName, "SHA");
        String aid = cardTemplate.getTransitCard().getAid();
        Logger.logAsVerbose(TAG, "callingUid = " + pid + ", appName = " + appName + ", appSignature = " + appVal);

        TransitAppSignature cachedAppSignature =
                new JsonConverter().fromJson(getCached(aid), TransitAppSignature.class);
        List<String> signatureList;
        // the cached signature list is reused for one hour
        if (cachedAppSignature == null
                || cachedAppSignature.getSignatureList() == null
                || cachedAppSignature.getSignatureList().size() <= 0
                || Math.abs(System.currentTimeMillis() - cachedAppSignature.getTimeStamp()) >= 3600000L) {
            // Math.abs means a clock moved back by an hour or more also forces a refresh. The
            // fetched list is cached with the current time even when the caller is not in it, so a
            // rejected caller causes no refetch for the next hour unless the fetched list was
            // empty.
            signatureList = cardManager.getSignatureList(cardTemplate).blockingGet();
            TransitAppSignature appValidationResponse =
                    new TransitAppSignature(System.currentTimeMillis(), signatureList);
            putCached(aid, new JsonConverter().toJson(appValidationResponse));
            if (!appValidationResponse.contains(appVal)) {
                Logger.logDebug(TAG, "verifyCaller getSignatureList no contains.");
                result = new TransitAppResult(ETransitAppError.ERROR_CALLER_NOT_AUTHORIZED);
            }
        } else if (!cachedAppSignature.contains(appVal)) {
            Logger.logDebug(TAG, "verifyCaller cur SignatureList no contains.");
            result = new TransitAppResult(ETransitAppError.ERROR_CALLER_NOT_AUTHORIZED);
        }

        return result;
    }

    /**
     * Checks three things in order: the initialization stage, SpayCommonUtils.getPermissionStatus,
     * and the Bluetooth link to the watch. For the last two, any nonzero code counts as failure. A
     * failed permission status is reported as ERROR_NO_NETWORK.
     */
    public TransitAppResult verifySPayStatus() {
        Logger.logVerbose(TAG, "verifySPayStatus");
        if (!isInitialized()) {
            return new TransitAppResult(ETransitAppError.ERROR_WALLET_SETUP_NOT_COMPLETED);
        }

        if (SpayCommonUtils.getPermissionStatus(context) != 0) {
            return new TransitAppResult(ETransitAppError.ERROR_NO_NETWORK);
        }

        if(BTConnectionUtil.checkBTConnectionWithoutPopup() != 0){
            return new TransitAppResult(ETransitAppError.ERROR_WATCH_NOT_CONNECTED);
        }

        return new TransitAppResult(ETransitAppError.SUCCESS);
    }

    /**
     * Translates the caller's flag bits into card-manager tag bits: 1 becomes 2, 2 becomes 4, 4
     * becomes 0x10 and 8 becomes 0x20; higher bits are ignored. For example, flags 5 (1 | 4) gives
     * 2 | 0x10 = 0x12, which is 18.
     */
    public final int getCardInfoTag(int flags) {
        int cardInfoTag = 0;
        if ((flags & 1) != 0) {
            cardInfoTag = cardInfoTag | 2;
        }

        if ((flags & 2) != 0) {
            cardInfoTag = cardInfoTag | 4;
        }

        if ((flags & 4) != 0) {
            cardInfoTag = cardInfoTag | 0x10;
        }

        if ((flags & 8) != 0) {
            cardInfoTag = cardInfoTag | 0x20;
        }
        Logger.logVerbose(TAG, "getCardInfoTag: " + cardInfoTag);
        return cardInfoTag;
    }
}
