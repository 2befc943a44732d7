/*
 * Relays requests between a connected accessory and a card-service requester held in cardService.
 * The handle* methods read the MSG_DATA object of an incoming message and pass its fields, with
 * timeoutMillis, to cardService. The Bundle-taking methods turn results back into response
 * envelopes built by buildMessage and sent through IFSendCommands. requestCardMetaList must run
 * before sendCardMetaList, because it stores the block object that the card list response carries.
 * checkCountryIso and checkSupportType pick an integer support type, sometimes after a network
 * lookup on a background thread, and report it through sendSupportType, while a wake lock, a
 * one-shot timer and a delayed task cover timing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.common.provider.ScsConnectionManager;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.FeatureManage;
import com.samsung.android.samsungpay.gear.common.util.FmmUtils;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;
import com.samsung.android.samsungpay.gear.preference.SavedGearInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps its state in plain fields: the cached block, the timer and the wake lock are shared by
 * every call, including the card list request that runs on its own thread.
 */
public class AccessoryRequestHandler {
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public Context context;
    public SamsungPayRequester cardService;
    public ResultInfo2 resultInfo = null;
    /**
     * Set by requestCardMetaList and read by sendCardMetaList, which sends its data under the key
     * block; the early return for an empty dmid_hash leaves it unchanged.
     */
    public BlockData blockData = null;
    /**
     * Timeout in milliseconds passed to every cardService request here that takes one; 120000 ms
     * is two minutes, the same delay scheduleUnregisterCallback waits.
     */
    public int timeoutMillis = 120000;
    /**
     * Non-null from the moment scheduleResultPinAuth creates it until cancelTimer clears it, even
     * after its task has run.
     */
    public Timer timer;
    public String pendingType = "";
    public boolean busy = false;
    /**
     * Created on the first acquireWakeLock call and reused after that.
     */
    public PowerManager.WakeLock wakeLock = null;

    public AccessoryRequestHandler() {
        // Uses the application context from MediatorHolder, so the handler does not depend on any
        // activity, and gets the requester for that context.
        this.context = MediatorHolder.getApplicationContext();
        this.cardService = SamsungPayRequester.getInstance(this.context);
    }

    public void refreshCardList() {
        this.cardService.getBaseUrl(this.timeoutMillis);
    }

    public void refreshCardStatus() {
        this.cardService.getServerLevel(this.timeoutMillis);
    }

    /**
     * Builds a response envelope with type, action RESP, data and error. A null data is stored as
     * EMPTY_JSON through putValue instead of putObject. Every caller here passes "SUCCESS" as
     * error; failures travel inside data as result_code, as in registerClo and requestOtt.
     */
    public SafeJsonObject buildMessage(String msgType, SafeJsonObject data, String error) {
        SafeJsonObject message = new SafeJsonObject();
        message.putString(MessageKeys.MSG_TYPE, msgType);
        message.putString(MessageKeys.MSG_ACTION, MessageKeys.RESP);
        if (data == null) {
            message.putValue(MessageKeys.MSG_DATA, SafeJsonObject.EMPTY_JSON);
        } else {
            message.putObject(MessageKeys.MSG_DATA, data);
        }
        message.putString(MessageKeys.MSG_ERROR, error);
        return message;
    }

    public void handleCardInfo(SafeJsonObject safeJsonObject) {
        // The literal starts out as the key name and is then replaced by the value read under that
        // key; with no data object the id sent is an empty string.
        String cardId = "card_id";
        SafeJsonObject jsonObject = safeJsonObject.getJsonObject(MessageKeys.MSG_DATA);
        if (jsonObject != null) {
            cardId = jsonObject.getString(cardId);
            // Asks for an SCS connection with argument 1 only when registered_scs_card is present
            // and false and the manager reports isConnected; a missing flag never triggers the
            // request.
            if (jsonObject.has("registered_scs_card") && !jsonObject.getBooleanOrFalse("registered_scs_card") && ScsConnectionManager.getInstance().isConnected()) {
                ScsConnectionManager.getInstance().requestSCSConnection(1);
            }
        } else {
            cardId = "";
        }
        // The delete notice goes out in every case, even when the id is empty.
        this.cardService.notifyCardMetaDataDeleted(cardId, this.timeoutMillis);
    }

    public void handleCampaignList(SafeJsonObject safeJsonObject) {
        SafeJsonObject jsonObject = safeJsonObject.getJsonObject(MessageKeys.MSG_DATA);
        String companyId = jsonObject.getString("company_id");
        PsonArray jsonArray = jsonObject.getJsonArray("campaign_id_list");
        // An empty list is sent as an empty string rather than "[]"; a list of ids "a" and "b"
        // goes out as the JSON text ["a","b"].
        String campaignIds = jsonArray.length() > 0 ? jsonArray.toJSONArray().toString() : "";
        this.cardService.notifyReadCLO(companyId, campaignIds, this.timeoutMillis);
    }

    public void handleCompanyMember(SafeJsonObject safeJsonObject) {
        SafeJsonObject jsonObject = safeJsonObject.getJsonObject(MessageKeys.MSG_DATA);
        String companyMemberId = "";
        String clo = "";
        String companyId = "";
        if (jsonObject != null) {
            companyMemberId = jsonObject.getString("company_memberid");
            companyId = jsonObject.getString("company_id");
            // Only clo is optional and falls back to an empty string; with no data object all
            // three arguments are empty.
            clo = jsonObject.has("clo") ? jsonObject.getString("clo") : "";
        }
        this.cardService.registerCLO(companyId, companyMemberId, clo, this.timeoutMillis);
    }

    public void handlePaymentInfo(SafeJsonObject safeJsonObject) {
        SafeJsonObject jsonObject = safeJsonObject.getJsonObject(MessageKeys.MSG_DATA);
        String cardId = "";
        String authSession = "";
        String authType = "";
        String paymentType = "";
        String methodType = "";
        String encryptOttyn = "";
        String ottType = "";
        String gearDmid = "";
        String encryptOttType = "";
        // Only encrypt_ott_type is checked with has before reading; with no data object every
        // argument is an empty string.
        if (jsonObject != null) {
            cardId = jsonObject.getString("card_id");
            authSession = jsonObject.getString("auth_session");
            authType = jsonObject.getString("auth_type");
            paymentType = jsonObject.getString("payment_type");
            methodType = jsonObject.getString("method_type");
            encryptOttyn = jsonObject.getString("encrypt_ottyn");
            ottType = jsonObject.getString("ott_type");
            gearDmid = jsonObject.getString("gear_dmid");
            encryptOttType = jsonObject.has("encrypt_ott_type") ? jsonObject.getString("encrypt_ott_type") : "";
        }
        // The argument order differs from the read order: gearDmid goes third, between authSession
        // and authType.
        this.cardService.getOTT(cardId, authSession, gearDmid, authType, paymentType, methodType, encryptOttyn, ottType, encryptOttType, this.timeoutMillis);
    }

    public void handleCardStatus(SafeJsonObject safeJsonObject) {
        // Keeps the CPU awake for up to five seconds while the auth-info request starts.
        acquireWakeLock();
        SafeJsonObject jsonObject = safeJsonObject.getJsonObject(MessageKeys.MSG_DATA);
        String cardId = jsonObject != null ? jsonObject.getString("card_id") : "";
        this.cardService.getAuthInfo(cardId, this.timeoutMillis);
    }

    public void handleSyncCardLock(SafeJsonObject safeJsonObject) {
        acquireWakeLock();
        SafeJsonObject jsonObject = safeJsonObject.getJsonObject(MessageKeys.MSG_DATA);
        // The timestamp is stored only when present, so messages without it leave the earlier
        // stored value in place.
        if (jsonObject.has("app_init_timestamp")) {
            String timestamp = jsonObject.getString("app_init_timestamp");
            PropertyUtil.getInstance().setGearInitTimestamp(timestamp);
        }
        SavedGearInfo gearInfo = GearPreferences.getInstance().getGearInfo();
        String serialHash;
        try {
            // The serial number leaves only as a hash; if the hash algorithm is missing, an empty
            // string is sent in its place.
            serialHash = RSA.getParamHash(gearInfo.serialNumber);
        } catch (NoSuchAlgorithmException e) {
            WpLogger.logDebug("AccessoryReceiverBase", "onSyncCardList : " + e);
            serialHash = "";
        }
        boolean lockEnabled = false;
        if (jsonObject.has("lock_info")) {
            String lockInfo = jsonObject.getString("lock_info");
            // A missing data_reset_status reads as -1, the same value sent when lock_info is
            // absent.
            int dataResetStatus = jsonObject.getInt("data_reset_status", -1);
            boolean validation = jsonObject.getBooleanOrFalse("validation");
            // Only the exact, case-sensitive text "enable" sets the lock; any other value, such as
            // "Enable" or "disable", leaves it false.
            if (TextUtils.equals(lockInfo, "enable")) {
                lockEnabled = true;
            }
            this.cardService.getSamsungPayServiceInfo(dataResetStatus, lockEnabled, validation, serialHash, this.timeoutMillis);
        } else {
            this.cardService.getSamsungPayServiceInfo(-1, false, false, serialHash, this.timeoutMillis);
        }
    }

    public void handleCompanyCard(SafeJsonObject safeJsonObject) {
        SafeJsonObject jsonObject = safeJsonObject.getJsonObject(MessageKeys.MSG_DATA);
        String companyId = "";
        String companyMemberId = "";
        String cardId = "";
        if (jsonObject != null) {
            // Each field is optional and falls back to an empty string, so getCLOList can receive
            // three empty arguments.
            companyId = jsonObject.has("company_id") ? jsonObject.getString("company_id") : "";
            companyMemberId = jsonObject.has("company_memberid") ? jsonObject.getString("company_memberid") : "";
            cardId = jsonObject.has("card_id") ? jsonObject.getString("card_id") : "";
        }
        this.cardService.getCLOList(companyId, companyMemberId, cardId, this.timeoutMillis);
    }

    /**
     * Sends the start-pay payload right away as an ACC_START_PAY envelope, combining bundle values
     * with the phone's current network state.
     */
    public void startPay(Bundle bundle) {
        SafeJsonObject safeJsonObject = new SafeJsonObject();
        safeJsonObject.putValue("company_code", bundle.get("companyCode"));
        safeJsonObject.putValue("company_fidourl", bundle.get("companyFidoURL"));
        // company_fido_id is added only when the bundle has FidoId; company_code and
        // company_fidourl are always written, whatever the bundle holds for them.
        if (bundle.containsKey("FidoId")) {
            safeJsonObject.putValue("company_fido_id", bundle.get("FidoId"));
        }
        boolean airplaneModeOn = true;
        // Both settings default to 1 when unset, so a missing mobile_data reads as on and a
        // missing airplane_mode_on reads as airplane mode on.
        boolean mobileDataOn = Settings.Global.getInt(this.context.getContentResolver(), "mobile_data", 1) == 1;
        if (Settings.Global.getInt(this.context.getContentResolver(), "airplane_mode_on", 1) != 1) {
            airplaneModeOn = false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        Network[] allNetworks = connectivityManager.getAllNetworks();
        boolean mobileConnected = false;
        boolean wifiConnected = false;
        // Every network is checked; when several share a type, the last one visited decides that
        // type's flag.
        for (Network network : allNetworks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null) {
                // Type 0 is ConnectivityManager.TYPE_MOBILE and type 1 is TYPE_WIFI; networks of
                // any other type change neither flag.
                if (networkInfo.getType() == 0) {
                    mobileConnected = networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting();
                } else if (networkInfo.getType() == 1) {
                    wifiConnected = networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting();
                }
            }
        }
        SafeJsonObject networkInfoJson = new SafeJsonObject();
        networkInfoJson.putBoolean("mobile_data", mobileDataOn);
        networkInfoJson.putBoolean("airplane", airplaneModeOn);
        networkInfoJson.putBoolean("mobile_connected", mobileConnected);
        networkInfoJson.putBoolean("wifi_connected", wifiConnected);
        safeJsonObject.putObject("network_info", networkInfoJson);
        IFSendCommands.getInstance().sendCommand(buildMessage("ACC_START_PAY", safeJsonObject, "SUCCESS"));
    }

    /**
     * Unlike the bare broadcast from scheduleResultPinAuth, this one carries result, reason,
     * issuer name and the error code under the MSG_ERROR key.
     */
    public void sendPinAuthResult(int result, String reason, String cardIssuerName, ErrorCode2 errorCode2) {
        Intent intent = new Intent("ACTION_RESULT_PIN_AUTH");
        intent.putExtra("result", result);
        intent.putExtra("reason", reason);
        intent.putExtra("card_issuer_name", cardIssuerName);
        intent.putExtra(MessageKeys.MSG_ERROR, errorCode2);
        LocalBroadcastHelper.getInstance(MediatorHolder.getApplication()).sendBroadcast(intent);
    }

    public void acquireWakeLock() {
        if (this.wakeLock == null) {
            // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while the
            // screen may turn off.
            this.wakeLock = ((PowerManager) this.context.getSystemService("power")).newWakeLock(1, "AccessoryReceiverBase");
        }
        // A lock that is still held is not acquired again, so a second call within the five
        // seconds does not extend the timeout; the timed acquire releases the lock by itself after
        // 5000 ms.
        if (!this.wakeLock.isHeld()) {
            this.wakeLock.acquire(5000L);
            WpLogger.logInfo("AccessoryReceiverBase", "acquireWakeLock : ");
        }
    }

    /**
     * Uses the context passed in rather than the field, and reports a changed retry count for one
     * card issuer together with its name and card URL.
     */
    public void sendBroadcast(Context context, String issuerId, String issuerName, String cardUrl) {
        Intent intent = new Intent(CardBroadcastKeys.accRetryCountChanged);
        intent.putExtra(CardBroadcastKeys.extraCardIssuerId, issuerId);
        intent.putExtra(CardBroadcastKeys.extraCardIssuerName, issuerName);
        intent.putExtra(CardBroadcastKeys.extraCardUrl, cardUrl);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Wraps one CLO entry in a single-element clo_info array and sends it as the ACC_SYNC_CLO_INFO
     * response.
     */
    public void syncCloInfo(Bundle bundle) {
        String cardId = bundle.getString("card_id");
        String companyId = bundle.getString("company_id");
        String companyMemberId = bundle.getString("company_memberid");
        String cardIdsJson = bundle.getString("cardIdJsonArrayString");
        String closJson = bundle.getString("cloJsonArrayString");
        // Missing or empty JSON strings become empty arrays and are not parsed; the CLO array is
        // sent under the same key name cloJsonArrayString that it was read from.
        PsonArray jsonArray = TextUtils.isEmpty(closJson) ? new PsonArray() : new PsonArray(closJson);
        PsonArray cardIdList = TextUtils.isEmpty(cardIdsJson) ? new PsonArray() : new PsonArray(cardIdsJson);
        SafeJsonObject safeJsonObject = new SafeJsonObject();
        safeJsonObject.putString("card_id", cardId);
        safeJsonObject.putString("company_id", companyId);
        safeJsonObject.putString("company_memberid", companyMemberId);
        safeJsonObject.putArray("card_id_list", cardIdList);
        safeJsonObject.putArray("cloJsonArrayString", jsonArray);
        PsonArray cloInfoList = new PsonArray();
        cloInfoList.add(safeJsonObject);
        SafeJsonObject data = new SafeJsonObject();
        data.putArray("clo_info", cloInfoList);
        IFSendCommands.getInstance().sendCommand(buildMessage("ACC_SYNC_CLO_INFO", data, "SUCCESS"));
        WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SCS] ACC_SYNC_CLO_INFO response");
        WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SCS] =====================================");
    }

    public void registerClo(boolean success, Bundle bundle) {
        // On failure the bundle's reason becomes result_code, while the envelope error stays
        // "SUCCESS" either way.
        String resultCode = success ? "SUCCESS" : bundle.getString("reason");
        String companyId = bundle.getString("company_id");
        // The member id is read under companyMemberId but sent as company_memberid.
        String companyMemberId = bundle.getString("companyMemberId");
        SafeJsonObject safeJsonObject = new SafeJsonObject(bundle.getString("cloJsonString"));
        SafeJsonObject data = new SafeJsonObject();
        data.putString("company_id", companyId);
        data.putString("company_memberid", companyMemberId);
        data.putObject("clo", safeJsonObject);
        data.putString("result_code", resultCode);
        IFSendCommands.getInstance().sendCommand(buildMessage("ACC_REGISTER_CLO", data, "SUCCESS"));
    }

    public void sendCardMetaList(Bundle bundle) {
        JSONArray metaData;
        String cardsJson = bundle.getString("cardJsonArrayString");
        try {
            // Malformed card JSON is logged and replaced by an empty array, so the response still
            // goes out, with no cards.
            metaData = new JSONArray(cardsJson);
        } catch (JSONException e) {
            metaData = new JSONArray();
            WpLogger.logDebug("AccessoryReceiverBase", "sendCardMetaList : " + e);
        }
        String timeStamp = bundle.getString("timeStamp");
        WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] client sync : " + timeStamp + " // last sync : " + PropertyUtil.getInstance().getAccSyncTime());
        SafeJsonObject safeJsonObject = new SafeJsonObject();
        // The new timestamp is saved before sending; sendCardDelete later sends this stored value.
        PropertyUtil.getInstance().setAccSyncTime(timeStamp);
        // When supportsConnectionType is false, each card object gets support_connection_type set
        // to 1; an element that is not an object throws JSONException, is logged and is left as it
        // was.
        if (!AccessoryPOUtil.supportsConnectionType()) {
            for (int i = 0; i < metaData.length(); i++) {
                try {
                    metaData.getJSONObject(i).put("support_connection_type", 1);
                } catch (JSONException e2) {
                    WpLogger.logDebug("AccessoryReceiverBase", "support_connection_type : " + e2);
                }
            }
        }
        safeJsonObject.putJsonArray("meta_data", metaData);
        // Relies on blockData stored by an earlier requestCardMetaList call that had a non-empty
        // dmid_hash.
        safeJsonObject.putObject("block", this.blockData.data);
        safeJsonObject.putString("timestamp", timeStamp);
        IFSendCommands.getInstance().sendCommand(buildMessage("ACC_SYNC_CARD_LIST", safeJsonObject, "SUCCESS"));
        WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SCS] ACC_SYNC_CARD_LIST response");
        WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SCS] =====================================");
    }

    /**
     * Does nothing when no timer exists; clearing the field lets scheduleResultPinAuth create and
     * schedule a new one.
     */
    public void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public void requestCardMetaList(Bundle bundle) {
        // With no dmid_hash, replies at once with a block that holds only an empty dmid_hash,
        // skips the server request and leaves blockData unchanged.
        if (TextUtils.isEmpty(bundle.getString("dmid_hash"))) {
            SafeJsonObject safeJsonObject = new SafeJsonObject();
            SafeJsonObject block = new SafeJsonObject();
            block.putString("dmid_hash", "");
            safeJsonObject.putObject("block", block);
            IFSendCommands.getInstance().sendCommand(buildMessage("ACC_SYNC_CARD_LIST", safeJsonObject, "SUCCESS"));
            return;
        }
        boolean hasSamsungPayTerms = bundle.getBoolean("hasSamsungPayTerms");
        boolean lockedByFmm = bundle.getBoolean("isLockedByFMM");
        String termsCardIdsJson = bundle.getString("termsCardIdJsonArrayString");
        PsonArray jsonArray = new PsonArray(termsCardIdsJson);
        int roaming = bundle.getInt("roaming");
        String roamingCc2 = bundle.getString("roaming_cc2");
        boolean simChanged = bundle.getBoolean("sim_change");
        String dmidHash = bundle.getString("dmid_hash");
        String mstSequence = bundle.getString("MSTSequence");
        int serviceLimited = bundle.getInt("serviceLimited");
        boolean needSamsungPayUpdate = bundle.getBoolean("needSamsungPayUpdate");
        SafeJsonObject block = new SafeJsonObject();
        block.putBoolean("samsungpay_terms", hasSamsungPayTerms);
        block.putArray("issuer_terms", jsonArray);
        // For connection type 2, fmm_lock is true when FMM is supported or the bundle reports a
        // lock, so supported but unlocked still gives true; other types use the bundle flag alone.
        if (AccessoryPOUtil.getConnectionType(this.context) == 2) {
            block.putBoolean("fmm_lock", FmmUtils.isFmmSupported(this.context) || lockedByFmm);
        } else {
            block.putBoolean("fmm_lock", lockedByFmm);
        }
        block.putValue("roaming", roaming);
        block.putString("roaming_cc2", roamingCc2);
        block.putBoolean("sim_change", simChanged);
        block.putString("dmid_hash", dmidHash);
        block.putString("mst_sequence", mstSequence);
        block.putValue("serviceLimited", serviceLimited);
        block.putBoolean("spay_need_update", needSamsungPayUpdate);
        // The block is stored before the request starts, so sendCardMetaList can attach it when
        // the card list comes back.
        this.blockData = new BlockData(block);
        // The card list request runs on a new thread, so the caller returns without waiting for
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] getCardMetaDataList");
                AccessoryRequestHandler.this.cardService.getCardMetaDataList(AccessoryRequestHandler.this.timeoutMillis);
            }
        }).start();
    }

    public void sendCardDelete() {
        SafeJsonObject safeJsonObject = new SafeJsonObject();
        // Sends the last sync time saved by sendCardMetaList; before any sync this is whatever
        // PropertyUtil already holds.
        safeJsonObject.putString("timestamp", PropertyUtil.getInstance().getAccSyncTime());
        IFSendCommands.getInstance().sendCommand(buildMessage("ACC_DELETE_CARD", safeJsonObject, "SUCCESS"));
    }

    public void requestOtt(boolean success, Bundle bundle) {
        SafeJsonObject safeJsonObject = new SafeJsonObject();
        // On success the OTT fields are copied from the bundle under new key names, for example
        // initialVector becomes iv and ott_signed becomes signed_ott; on failure only result_code
        // is sent.
        if (success) {
            safeJsonObject.putString("encrypted_ott", bundle.getString("encryptedOtt"));
            safeJsonObject.putString("signed_ott", bundle.getString("ott_signed"));
            safeJsonObject.putString("signatureimage", bundle.getString("signatureImage"));
            safeJsonObject.putString("signing_ca", bundle.getString("signed_ca"));
            safeJsonObject.putString("sub_ca", bundle.getString("sub_ca"));
            safeJsonObject.putString("track1_ott", bundle.getString("track1_ott"));
            safeJsonObject.putString("signed_track1_ott", bundle.getString("signed_track1_ott"));
            safeJsonObject.putString("result_code", bundle.getString("result_code"));
            safeJsonObject.putString("iv", bundle.getString("initialVector"));
        } else {
            safeJsonObject.putString("result_code", bundle.getString("result_code"));
        }
        IFSendCommands.getInstance().sendCommand(buildMessage("ACC_REQUEST_OTT", safeJsonObject, "SUCCESS"));
    }

    public void readClo(Bundle bundle) {
        // The bundle is not read; the response always carries an empty data object.
        IFSendCommands.getInstance().sendCommand(buildMessage("ACC_READ_CLO", new SafeJsonObject(), "SUCCESS"));
    }

    /**
     * Maps a requester method name to the message type of its response: getAuthInfo gives
     * ACC_START_PAY, and getSamsungPayServiceInfo and getCardMetaDataList both give
     * ACC_SYNC_CARD_LIST. Any other name gives UNKNOWN_TYPE.
     */
    public String mapCommandType(String methodName) {
        switch (methodName) {
            case "registerCLO":
                return "ACC_REGISTER_CLO";
            case "getServerLevel":
                return "ACC_REQUEST_SERVER_LEVEL";
            case "getOTT":
                return "ACC_REQUEST_OTT";
            case "getAuthInfo":
                return "ACC_START_PAY";
            case "getSamsungPayServiceInfo":
            case "getCardMetaDataList":
                return "ACC_SYNC_CARD_LIST";
            case "getCLOList":
                return "ACC_SYNC_CLO_INFO";
            case "notifyCardMetaDataDeleted":
                return "ACC_DELETE_CARD";
            case "notifyReadCLO":
                return "ACC_READ_CLO";
            default:
                return "UNKNOWN_TYPE";
        }
    }

    /**
     * Reads the whole stream as UTF-8 and joins lines with no separator, so line breaks are lost:
     * "<a>" then "<b>" on two lines becomes "<a><b>".
     */
    public String readStream(InputStream inputStream) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuffer stringBuffer = new StringBuffer();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                stringBuffer.append(readLine);
            } else {
                // Both readers are closed once readLine returns null, at the end of the stream.
                bufferedReader.close();
                inputStreamReader.close();
                return stringBuffer.toString();
            }
        }
    }

    public void sendDataReset() {
        IFSendCommands.getInstance().sendCommand(buildMessage("ACC_DATA_RESET", new SafeJsonObject(), "SUCCESS"));
    }

    public void requestServerLevel(Bundle bundle) {
        String serverLevel = bundle.getString("server_level");
        SafeJsonObject safeJsonObject = new SafeJsonObject();
        // Sends the bundle's server_level string under the key level; a missing value is passed to
        // putString as null.
        safeJsonObject.putString("level", serverLevel);
        IFSendCommands.getInstance().sendCommand(buildMessage("ACC_REQUEST_SERVER_LEVEL", safeJsonObject, "SUCCESS"));
    }

    /**
     * Sends the type as a notification and not as a response: the message is built by
     * AccessoryPOUtil.createMessage and sent by an AccessoryNotiSender whose createRequest returns
     * it.
     */
    public void sendSupportType(int supportType) {
        SafeJsonObject safeJsonObject = new SafeJsonObject();
        safeJsonObject.putValue("type", supportType);
        final SafeJsonObject message = AccessoryPOUtil.createMessage("ACC_SPAY_SUPPORT_TYPE", safeJsonObject);
        new AccessoryNotiSender("AccessoryReceiverBase") {
            @Override
            public SafeJsonObject createRequest() {
                return message;
            }
        }.send();
    }

    /**
     * Decides the support type from the installed pay app packages, the device check and
     * hasKoreanSim; only the branch with no packages on a device where isSamsungDevice is true
     * needs a network lookup.
     */
    public void checkSupportType() {
        ArrayList<String> featureList = FeatureManage.getPayAppPackages(this.context);
        // With packages present the answer is local. A device where isSamsungDevice and
        // isPaySupported both hold gets 2 or 3 when hasKoreanSim is true, and 4 otherwise; without
        // pay support it gets 1.
        if (featureList.size() > 0) {
            if (SpayCommonUtils.isSamsungDevice()) {
                WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] Samsung device");
                if (AccessoryPOUtil.isPaySupported()) {
                    if (AccessoryPOUtil.hasKoreanSim(this.context)) {
                        WpLogger.logInfo("AccessoryReceiverBase", "i[ACCESSORY_SERVICE] kor sim");
                        // 2 is sent only when CompanionAppInfo.APP_ID is among the installed
                        // packages; otherwise 3.
                        if (featureList.contains(CompanionAppInfo.APP_ID)) {
                            sendSupportType(2);
                            return;
                        } else {
                            sendSupportType(3);
                            return;
                        }
                    }
                    sendSupportType(4);
                    return;
                }
                sendSupportType(1);
                return;
            }
            WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] non samsung device");
            // On other devices with packages present, hasKoreanSim alone picks 3 or 4.
            if (AccessoryPOUtil.hasKoreanSim(this.context)) {
                sendSupportType(3);
                return;
            } else {
                sendSupportType(4);
                return;
            }
        } else if (SpayCommonUtils.isSamsungDevice()) {
            WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] Samsung device");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WpLogger.logInfo("AccessoryReceiverBase", "stubDownload");
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("appId", CompanionAppInfo.APP_ID);
                    hashMap.put("encImei", "noimei");
                    // The model name loses the first occurrence of the literal prefix, and the CSC
                    // comes from the ro.csc.sales_code system property.
                    hashMap.put("deviceId", Build.MODEL.replaceFirst("SAMSUNG-", ""));
                    hashMap.put("csc", PlatformSelector.getSystemProperty("ro.csc.sales_code"));
                    hashMap.put("sdkVer", String.valueOf(Build.VERSION.SDK_INT));
                    StringBuffer stringBuffer = new StringBuffer();
                    String stubUrl = "https://vas.samsungapps.com/stub/stubDownload.as";
                    // Builds the query string, with '?' before the first pair and '&' before each
                    // later one; HashMap order is unspecified, so the order of parameters can vary
                    // between runs.
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        if (stringBuffer.length() == 0) {
                            stringBuffer.append('?');
                        } else {
                            stringBuffer.append('&');
                        }
                        stringBuffer.append(entry.getKey());
                        stringBuffer.append('=');
                        stringBuffer.append(entry.getValue());
                    }
                    String urlString = stubUrl + stringBuffer;
                    URL url;
                    try {
                        url = new URL(urlString);
                    } catch (MalformedURLException e4) {
                        WpLogger.logDebug("AccessoryReceiverBase", "stubDownload : " + e4);
                        return;
                    }
                    // resultCode from the stub response; stays empty when the request or parsing fails early
                    String resultCode = "";
                    try {
                        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                        WpLogger.logAsVerbose("AccessoryReceiverBase", "request URL : " + httpURLConnection.getURL().toString());
                        // getResponseCode performs the request; for an error status getInputStream
                        // below throws IOException, which skips parsing and leaves resultCode
                        // empty.
                        WpLogger.logInfo("AccessoryReceiverBase", "stubDownload status = " + httpURLConnection.getResponseCode() + " msg = " + httpURLConnection.getResponseMessage());
                        InputStream inputStream = httpURLConnection.getInputStream();
                        String readStream;
                        try {
                            readStream = AccessoryRequestHandler.this.readStream(inputStream);
                        } catch (Exception e2) {
                            WpLogger.logDebug("AccessoryReceiverBase", "InputStream : " + e2);
                            readStream = "";
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                        // An empty readStream still reaches the parser, which then fails or finds
                        // no resultCode. In both cases resultCode stays empty.
                        try {
                            XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
                            newPullParser.setInput(new ByteArrayInputStream(readStream.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8.displayName());
                            int eventType = newPullParser.getEventType();
                            String tagName = null;
                            // Keeps the name of the last start tag and clears it at each end tag,
                            // so only text directly inside a resultCode element is kept, and a
                            // later resultCode element replaces an earlier one.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        tagName = newPullParser.getName();
                                        break;
                                    case XmlPullParser.END_TAG:
                                        tagName = "";
                                        break;
                                    case XmlPullParser.TEXT:
                                        if ("resultCode".equalsIgnoreCase(tagName)) {
                                            resultCode = newPullParser.getText();
                                        }
                                        break;
                                }
                                eventType = newPullParser.next();
                            }
                        } catch (XmlPullParserException e) {
                            WpLogger.logDebug("AccessoryReceiverBase", "checkConditionKorDevice : " + e);
                        }
                    } catch (IOException e3) {
                        WpLogger.logDebug("AccessoryReceiverBase", "checkConditionKorDevice : " + e3);
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Examples: resultCode "1" gives 2, an empty code gives 0, and any other value
                    // such as "0" gives 3 when hasKoreanSim is true, otherwise 4.
                    if ("1".equals(resultCode)) {
                        WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] support full");
                        AccessoryRequestHandler.this.sendSupportType(2);
                    } else if (TextUtils.isEmpty(resultCode)) {
                        AccessoryRequestHandler.this.sendSupportType(0);
                    } else if (AccessoryPOUtil.hasKoreanSim(AccessoryRequestHandler.this.context)) {
                        WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] support mini");
                        AccessoryRequestHandler.this.sendSupportType(3);
                    } else {
                        AccessoryRequestHandler.this.sendSupportType(4);
                        WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] not support");
                    }
                }
            }).start();
        } else if (AccessoryPOUtil.hasKoreanSim(this.context)) {
            WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] support mini");
            sendSupportType(3);
        } else {
            WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] not support");
            sendSupportType(4);
        }
    }

    /**
     * TRUE runs checkSupportType, FALSE sends 1, and UNKNOWN asks for the gear info
     * asynchronously; any other result sends nothing.
     */
    public void checkCountryIso() {
        CountryISOSelector.Result checkKrGear = CountryISOSelector.checkKrGear(this.context);
        if (checkKrGear == CountryISOSelector.Result.TRUE) {
            WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] it is kor gear");
            checkSupportType();
        } else if (checkKrGear == CountryISOSelector.Result.FALSE) {
            sendSupportType(1);
        } else if (checkKrGear == CountryISOSelector.Result.UNKNOWN) {
            WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] it is UNKNOWN");
            HostManagerRequester.getInstance().getInfoOfGearForHM(new HostRequestListener() {
                @Override
                public void onFailed(String str, Object obj) {
                    WpLogger.logInfo("AccessoryReceiverBase", "onFailed");
                }

                @Override
                public void onComplete(Object result) {
                    WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] onComplete");
                    // A country code of KR in any letter case clears the stored proved country ISO
                    // with empty strings before checkSupportType runs; any other code sends 1.
                    if ("KR".equalsIgnoreCase(HostManagerRequester.getCountryCode(AccessoryRequestHandler.this.context, (HashMap) result))) {
                        PropertyStore2.getInstance().setPROVEDCountryISO("", "", "");
                        AccessoryRequestHandler.this.checkSupportType();
                        return;
                    }
                    AccessoryRequestHandler.this.sendSupportType(1);
                }
            });
        }
    }

    public void sendMobileNetworkComplete(String eventName) {
        // eventName is only logged; the message sent is always CHANGE_MOBILE_NETWORK_COMPLETE with
        // an empty data object.
        WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SCS] sendToGearNotiEvent : " + eventName);
        final SafeJsonObject message = AccessoryPOUtil.createMessage("CHANGE_MOBILE_NETWORK_COMPLETE", new SafeJsonObject());
        AccessoryNotiSender sender = new AccessoryNotiSender("AccessoryReceiverBase") {
            @Override
            public SafeJsonObject createRequest() {
                return message;
            }
        };
        if (TextUtils.equals("release", "debug")) {
            Toast.makeText(this.context, "send sync msg", Toast.LENGTH_SHORT).show();
        }
        sender.send();
    }

    /**
     * Broadcasts a bare ACTION_RESULT_PIN_AUTH after 1.5 seconds. While timer is non-null nothing
     * new is scheduled, and since the task does not clear the field, later calls do nothing until
     * cancelTimer runs.
     */
    public void scheduleResultPinAuth() {
        if (this.timer == null) {
            this.timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent("ACTION_RESULT_PIN_AUTH");
                    LocalBroadcastHelper.getInstance(MediatorHolder.getApplication()).sendBroadcast(intent);
                }
            };
            this.timer.schedule(task, 1500L);
        }
    }

    /**
     * Unregisters the requester's common callback after 120000 ms, the same two minutes as
     * timeoutMillis.
     */
    public void scheduleUnregisterCallback() {
        WpLogger.logWarning("AccessoryReceiverBase", "[ACCESSORY_SERVICE] setTimerDelay");
        TaskScheduler.postDelayed("AccessoryReceiverBase", 120000L, new Runnable() {
            @Override
            public void run() {
                WpLogger.logInfo("AccessoryReceiverBase", "[ACCESSORY_SERVICE] unregisterCommonCallback");
                AccessoryRequestHandler.this.cardService.unregisterCommonCallback();
            }
        });
    }

    /**
     * Holds the block object that requestCardMetaList builds, until sendCardMetaList attaches it
     * to the card list response.
     */
    public static class BlockData {
        public SafeJsonObject data;

        public BlockData(SafeJsonObject safeJsonObject) {
            this.data = safeJsonObject;
        }
    }

    public static class ResultInfo2 {
        public String resultCode;
        public SafeJsonObject payload;

        public ResultInfo2(String code, SafeJsonObject safeJsonObject) {
            this.resultCode = code;
            this.payload = safeJsonObject;
        }
    }
}
