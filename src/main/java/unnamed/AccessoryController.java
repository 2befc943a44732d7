/*
 * Bridges a paired wearable accessory and the phone-side payment service, replying to the wearable
 * through IFSendCommands. Wearable messages enter through onReceive: when the payment requester is
 * ready they go straight to onTask, otherwise one item is kept in resultInfo (hello messages are
 * handled at once). onServiceConnected later replays that pending item, after requesting the base
 * URL unless the item is itself getBaseUrl. Service answers come back through
 * responseListener.onResponse, which dispatches by request type and, on failure, sends
 * CLIENT_INTERNAL_ERROR for mapped commands. The fields busy and pendingType carry a PIN-auth flow
 * across several responses, and getInstance returns the single shared instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.network.networkhelper.NetworkVariableKr;
import com.samsung.android.samsungpay.gear.common.provider.ScsCallbacks;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.FeatureManage;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.AppContextHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.GetBaseURLHub;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.Pson2PoConverter;
import com.samsung.android.samsungpay.gear.preference.SavedGearInfo;

import java.security.NoSuchAlgorithmException;

public class AccessoryController extends AccessoryRequestHandler {

    private static final String TAG = "ACCReceiver";

    /**
     * Callback for every payment-service response and service connection event;
     * unregisterListeners removes it from Observable2 at the start of each incoming wearable
     * message or notification.
     */
    public CommonCallback2 responseListener = new CommonCallback2() {
        @Override
        public void onResponse(String requestType, boolean mIsSuccess, Bundle mBundle) {
            WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] SPay resp : " + requestType + " isSuccess : " + mIsSuccess);
            // mBundle is dereferenced without a null check, so responses must always carry a
            // bundle, even an empty one.
            if (!mBundle.isEmpty()) {
                WpLogger.logAsVerbose(TAG, "[ACCESSORY_SERVICE] Resp bundle : " + mBundle);
            }

            // Success and failure use separate switches; a type missing from the failure switch
            // falls to the default branch, which answers the wearable with an internal error.
            if (mIsSuccess) {
                switch (requestType) {
                    case "registerCLO":
                        registerClo(mIsSuccess, mBundle);
                        break;
                    case "getServerLevel":
                        requestServerLevel(mBundle);
                        break;
                    case "getOTT":
                        requestOtt(mIsSuccess, mBundle);
                        break;
                    case "getAuthInfo":
                        startPay(mBundle);
                        break;
                    case "getSamsungPayServiceInfo":
                        requestCardMetaList(mBundle);
                        break;
                    case "removeClientCardOrCompany":
                        // Step two of the result-1 PIN-auth chain: once the company card is
                        // removed, card info is fetched again, and busy makes the next
                        // getValidateCardInfo response report the removal instead of starting a
                        // new PIN auth.
                        SamsungPayRequester.getInstance(AppContextHolder.getApplicationContext()).
                                getValidateCardInfo(5000);
                        busy = true;
                        break;
                    case "getCardMetaDataList":
                        sendCardMetaList(mBundle);
                        break;
                    case "checkMSTConfig":
                        // getLong yields 0 when the key is missing. Only a strictly newer
                        // timestamp is applied: with 100 stored, 150 updates the config and 100 or
                        // 90 is ignored.
                        long timeStamp = mBundle.getLong("timeStamp");
                        if (timeStamp > PropertyStore2.getInstance().getMSTTimeStamp()) {
                            String config = mBundle.getString("MSTConfig");
                            PaymentOperation.getInstance().changeMstConfig(String.valueOf(timeStamp), config);
                        }
                        break;
                    case "getBaseUrl":
                        // Base-URL updates are serialized on this shared lock, so two responses
                        // cannot interleave their protocol, host and port writes.
                        synchronized (EMPTY_OBJECTS) {
                            try {
                                int port = mBundle.getInt("port");
                                String protocol = mBundle.getString("protocol");
                                // Upper-casing lets lower-case protocol names match the enum
                                // constants. A null or unknown name makes valueOf throw, which the
                                // catch below logs.
                                if (protocol != null) protocol = protocol.toUpperCase();
                                String baseUrl = mBundle.getString("baseUrl");
                                NetworkVariableKr.setBaseUrl(NetworkVariable.Protocol.valueOf(protocol), baseUrl, port);
                            } catch (Exception e) {
                                WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] getBaseURL Error : " + e);
                            } finally {
                                // The finally block wakes GetBaseURLHub waiters even when the
                                // bundle was malformed; otherwise callers blocked on the base URL
                                // would never resume.
                                GetBaseURLHub.notifySuccess();
                            }
                        }
                        break;
                    case "getCLOList":
                        syncCloInfo(mBundle);
                        break;
                    case "notifyCardMetaDataDeleted":
                        sendCardDelete();
                        break;
                    case "notifyReadCLO":
                        readClo(mBundle);
                        break;
                    case "getValidateCardInfo":
                        // busy is set only by the removeClientCardOrCompany success path. It marks
                        // this response as the end of a removal, so the company is broadcast and
                        // result 1 is sent with the reason saved earlier in pendingType.
                        if (busy) {
                            String companyId = mBundle.getString("company_id");
                            String companyName = mBundle.getString("companyName");
                            String cardArtUrl = mBundle.getString("cardArtURL");
                            sendBroadcast(context, companyId, companyName, cardArtUrl);
                            sendPinAuthResult(1, pendingType, AccessoryPinAuthRequest.companyName, null);
                            busy = false;
                        } else {
                            // A new PIN auth starts a result timer; every callback path below
                            // cancels it, so the timer fires only when no callback arrives.
                            scheduleResultPinAuth();

                            // The reason comes from an earlier ACC_PREPARE_PAYMENT_PIN_AUTH
                            // notification; without one, the expiry-release reason is used.
                            String reason = TextUtils.isEmpty(pendingType) ? "acc_release_scs_expiry" : pendingType;
                            AccessoryPinAuthRequest.requestPaymentPinAuth(mBundle, reason, new AccessoryPOCallback() {
                                @Override
                                public void onError(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int id, RequestState state) {
                                    WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] AccessoryRequestPaymentPINAuth onFail : " + result + " : " + status + " : " + state);
                                    cancelTimer();
                                }

                                @Override
                                public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int id, RequestState state) {
                                    WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] AccessoryRequestPaymentPINAuth onFail : " + result + " : " + status + " : " + state);
                                    cancelTimer();
                                }

                                @Override
                                public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int id, RequestState state) {
                                    // The timer is cancelled before inspecting state, so a null
                                    // state still stops the timeout.
                                    cancelTimer();
                                    if (state != null) {
                                        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] AccessoryRequestPaymentPINAuth onSuccess : " + result + " : " + state.getFlags() + " : " + state.getMessage());
                                        SafeJsonObject payload = SafeJsonObject.from(state.getPayload());
                                        SafeJsonObject data = payload.getJsonObject(MessageKeys.MSG_DATA);
                                        // A missing result field becomes -1 and falls into the
                                        // final error branch, which reports result 3 with the
                                        // converted error code.
                                        int resultCode = data.getInt("result", -1);
                                        String resultType = data.getString("result_code");
                                        String reason = data.getString("reason");

                                        // Result 0 stores 0 as the stay-connected value for this
                                        // gear serial and reports success. For the expiry-release
                                        // reason it also tells the payment service the expiry time
                                        // is 0.
                                        if (resultCode == 0) {
                                            WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] AccessoryRequestPaymentPINAuth reason : " + reason);

                                            PropertyStore2.getInstance().setStayConnectedHipri(GearPreferences.getInstance().getGearInfo().serialNumber, 0L);

                                            sendPinAuthResult(resultCode, reason, "", null);

                                            if (TextUtils.equals(reason, "acc_release_scs_expiry")) {
                                                SamsungPayRequester.getInstance(AppContextHolder.getApplicationContext()).
                                                        notifyUpdatedExpiryTime(0L, 5000);
                                            }
                                        } else if (resultCode == 1) {
                                            WpLogger.logDebug(TAG, "[ACCESSORY_SERVICE] AccessoryRequestPaymentPINAuth onSuccess : result  : " + resultCode);

                                            // Result 1 stores -1, which buildHelloMessage later
                                            // reports as enable_stay_connected_hipri false. It
                                            // keeps the reason in pendingType for the final report
                                            // and starts the removal chain handled in the
                                            // removeClientCardOrCompany case.
                                            PropertyStore2.getInstance().setStayConnectedHipri(GearPreferences.getInstance().getGearInfo().serialNumber, -1L);

                                            pendingType = reason;
                                            SamsungPayRequester.getInstance(AppContextHolder.getApplicationContext()).
                                                    notifyUpdatedExpiryTime(-1L, 5000);

                                            SamsungPayRequester.getInstance(AppContextHolder.getApplicationContext())
                                                    .removeClientCardOrCompany("", AccessoryPinAuthRequest.companyId, resultType, 5000);
                                        } else if (resultCode == 2) {
                                            // Result 2 is forwarded with its reason and no company
                                            // name or error code.
                                            WpLogger.logDebug(TAG, "[ACCESSORY_SERVICE] AccessoryRequestPaymentPINAuth onSuccess : result  : " + resultCode);
                                            sendPinAuthResult(resultCode, reason, "", null);
                                        } else {
                                            String errorCode = payload.getString(MessageKeys.MSG_ERROR);
                                            sendPinAuthResult(3, "", "", Pson2PoConverter.toErrorCode(errorCode));
                                        }
                                    } else {
                                        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] AccessoryRequestPaymentPINAuth onSuccess : but resultInfo is null" + result);
                                    }
                                }
                            });
                        }
                        // Clears pendingType so a later validate-card-info response does not reuse
                        // this reason.
                        pendingType = "";
                        break;
                    default:
                        break;
                }
            } else { // mIsSuccess == false
                switch (requestType) {
                    case "registerCLO":
                        registerClo(mIsSuccess, mBundle);
                        break;
                    case "getOTT":
                        requestOtt(mIsSuccess, mBundle);
                        break;
                    case "getBaseUrl":
                        // When the base URL cannot be fetched, network variables fall back to
                        // their initial values. Waiters are still released as success so queued
                        // work proceeds with the defaults.
                        NetworkVariable.initNetworkVariable();
                        GetBaseURLHub.notifySuccess();
                        break;
                    case "getValidateCardInfo":
                        // A failure during the removal chain still finishes it: an empty company
                        // broadcast and result 1 go out, and both busy and pendingType are reset.
                        if (busy) {
                            sendBroadcast(context, "", null, "");
                            sendPinAuthResult(1, pendingType, AccessoryPinAuthRequest.companyName, null);
                        }
                        pendingType = "";
                        busy = false;
                        break;
                    default:
                        // Other failures are translated to the wearable command name. Types with
                        // no mapping are only logged and produce no reply.
                        String command = mapCommandType(requestType);
                        if (TextUtils.equals("UNKNOWN_TYPE", command)) {
                            WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] RequestType is mismatch " + command);
                            return;
                        }
                        SafeJsonObject data = new SafeJsonObject();
                        data = buildMessage(command, data, "CLIENT_INTERNAL_ERROR");
                        IFSendCommands.getInstance().sendCommand(data);
                        break;
                }
            }
        }

        @Override
        public void onServiceConnected(String action, String referenceId, String applicationId) {
            WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] onServiceConnected");
            // The pending item is copied to a local so the failure callback below can still run it
            // after resultInfo changes.
            ResultInfo2 info = resultInfo;
            if (info == null) return;

            // A pending getBaseUrl task runs immediately; fetching the base URL first would repeat
            // the same request.
            if (TextUtils.equals(info.resultCode, "getBaseUrl")) {
                onTask(info.resultCode, info.payload);
            } else {
                GetBaseURLHub.requestBaseURL(new GetBaseURLHub.Listener() {
                    @Override
                    public void onSuccess() {
                        // resultInfo is re-read and cleared before running, so the item is
                        // replayed at most once; if another message consumed or replaced it
                        // meanwhile, the newer value is what runs.
                        ResultInfo2 pending = resultInfo;
                        if (pending != null) {
                            resultInfo = null;
                            onTask(pending.resultCode, pending.payload);
                        }
                    }

                    @Override
                    public void onFailure() {
                        WpLogger.logWarning(TAG, "failed??");
                        // The captured item is still run on failure, so the wearable request is
                        // not dropped when the base URL is unavailable.
                        onTask(info.resultCode, info.payload);
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(String serviceName) {
            WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] onServiceDisconnected");
        }
    };

    /**
     * Only on mobile data with the wearable provider connected does it request an SCS connection
     * with mode 1. The data-reset notice is sent in every case; onDataReset calls this on a
     * background thread.
     */
    private void onNetworkChanged() {
        if (SapConnectionUtil.getNetworkStatus() == ConnectivityManager.TYPE_MOBILE) {
            WpLogger.logInfo(TAG, "[ACCESSORY_SCS] change Network");
            if (WearableProviderManager.getInstance().isConnected()) {
                WearableProviderManager.getInstance().requestSCSConnection(1);
            }
        }
        sendDataReset();
    }

    /**
     * Change from WIFI to Mobile
     */
    public final void changeWifiToMobile(final boolean needSendComplete) {
        if (TextUtils.equals("release", "debug")) {
            Toast.makeText(context, "Change from WIFI to Mobile ", Toast.LENGTH_SHORT).show();
        }
        WpLogger.logInfo(TAG, "[ACCESSORY_SCS] Change from WIFI to Mobile");

        // The listener is installed before requestSCSConnection(0) so the connection response
        // cannot arrive with no listener to receive it.
        WearableProviderManager.getInstance().setSCSConnectionListener(new ScsCallbacks.Listener() {
            @Override
            public void onNetworkConnectionResponse(int type, int result) {
                WpLogger.logInfo(TAG, "[ACCESSORY_SCS] networkType : mobile [0], wifi [1]");
                WpLogger.logInfo(TAG, "[ACCESSORY_SCS] onNetworkConnectionResponse : networkType : " + type + " result : " + result);

                if (TextUtils.equals("release", "debug")) {
                    Toast.makeText(context, "network changed", Toast.LENGTH_SHORT).show();
                }

                // needSendComplete comes from need_complete_noti in the CHANGE_MOBILE_NETWORK
                // request and defaults to true.
                if (needSendComplete) {
                    sendMobileNetworkComplete("CHANGE_MOBILE_NETWORK_COMPLETE");
                }

                // Clearing the listener makes it one-shot, so later connection responses do not
                // resend the completion or re-broadcast the version check.
                WearableProviderManager.getInstance().setSCSConnectionListener(null);
                WpLogger.logInfo(TAG, "[ACCESSORY_SCS] =====================================");
                Intent intent = new Intent().setAction("com.samsung.android.samsungpay.gear.action.CHECK_APP_VERSION");
                context.sendBroadcast(intent);
            }

            @Override
            public void onDisconnected() {
                if (TextUtils.equals("release", "debug")) {
                    Toast.makeText(context, "SAP disconnected", Toast.LENGTH_SHORT).show();
                }
                WpLogger.logInfo(TAG, "[ACCESSORY_SCS] SAP Disconnected callback");
            }

            @Override
            public void onConnected() {
                WpLogger.logInfo(TAG, "[ACCESSORY_SCS] SAP Connected callback");
                if (TextUtils.equals("release", "debug")) {
                    Toast.makeText(context, "SAP Connected", Toast.LENGTH_SHORT).show();
                }
            }
        });
        WearableProviderManager.getInstance().requestSCSConnection(0);
    }

    /**
     * Check Wearable Device Id
     */
    public final void checkWearableDeviceId(SafeJsonObject request) {
        String deviceId = request.getString(MessageKeys.ID);
        // A non-empty stored ID that differs from the incoming one is replaced.
        // isWearableDeviceDifferent returns false for an empty stored ID, so that case is handled
        // by the next check.
        if(isWearableDeviceDifferent(deviceId)){
            WpLogger.logInfo(TAG, "Gear DID is different : " + PropertyStore2.getInstance().getWearableDeviceId() + " : " + deviceId);
            PropertyStore2.getInstance().setWearableDeviceId(deviceId);
        }

        // An empty stored ID takes the incoming one: stored "" and incoming "A" gives "A". If the
        // incoming ID is itself empty, both checks may write it.
        if (isWearableIdEmpty()) {
            WpLogger.logInfo(TAG, "didL is empty. ");
            PropertyStore2.getInstance().setWearableDeviceId(deviceId);
        }
    }

    /**
     * check payment application support
     */
    public final void checkPaymentAppSupport() {
        // Installed pay app code 0 leads to the SIM and country checks. Codes 1 and 2 are only
        // reported when FeatureManage lists no pay app packages, as support types 5 and 6; other
        // codes are logged.
        int appName = AccessoryPOUtil.getInstalledPayApp(context);
        if (appName == 0) {
            WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] check pay application support type");

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // With a SIM present and its state known, the country ISO decides support. An absent
            // or unknown SIM immediately sends support type 1.
            if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT &&
                    telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN) {
                checkCountryIso();
            } else {
                sendSupportType(1);
            }
        } else if (FeatureManage.getPayAppPackages(context).size() == 0) {
            if (appName == 1) {
                sendSupportType(5);
            } else if (appName == 2) {
                sendSupportType(6);
            } else {
                WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] appName : " + appName);
            }
        }
    }

    /**
     * Send app version update request
     */
    public final void requestVersionCheck() {
        // The version-check broadcast is skipped while getNetworkStatus reports no connection.
        if (isNetworkConnected()) {
            Intent intent = new Intent().setAction("com.samsung.android.samsungpay.gear.action.CHECK_APP_VERSION");
            context.sendBroadcast(intent);
        }
    }

    /*
     * Builds the hello response with the app version information
     */
    public final SafeJsonObject buildHelloMessage() {
        int appName = AccessoryPOUtil.getInstalledPayApp(context);
        SafeJsonObject data = new SafeJsonObject();
        String version = DeviceUtil.getPackageId();
        // Digit-only package IDs are converted by formatPackageVersion; any other value, including
        // an empty one, is sent unchanged.
        if (!TextUtils.isEmpty(version) && TextUtils.isDigitsOnly(version)) {
            version = PackageUtil.formatPackageVersion(version);
        }
        data.putString("version", version);
        data.putValue("version_code", 511720206);
        data.putValue("installed_app", appName);
        // An expiry time of -1 disables stay-connected; the PIN-auth result 1 path stores -1 for
        // this.
        data.putBoolean("enable_stay_connected_hipri", PropertyStore2.getInstance().getExpiryTime() != -1L);

        String version_gear = PackageUtil.getPreferredGearVersion();
        String lastUpdatedVersion = SharedPrefsManager.getInstance().getLastGearMandatoryVersion();

        String text;
        // With no preferred gear version known yet, loading starts and "0" is sent. Otherwise the
        // value is "gearVersion,lastMandatoryVersion", for example "3,12".
        if (TextUtils.isEmpty(version_gear)) {
            GearVersionLoader.load();
            text = "0";
        } else {
            text = version_gear + "," + lastUpdatedVersion;
        }

        // The key depends on the last mandatory version: empty or non-numeric ("" or "1.2") uses
        // update_info, while all digits ("12") uses update_version_info.
        if (TextUtils.isEmpty(lastUpdatedVersion) || !TextUtils.isDigitsOnly(lastUpdatedVersion)) {
            data.putString("update_info", text);
        } else {
            data.putString("update_version_info", text);
        }

        data.putValue("ca_update_info", AccessoryPOUtil.getCaUpdateInfo());

        // need_change_network is false on Bluetooth, true on Wi-Fi or with no network (-1), and
        // false for mobile and other types.
        int networkStatus = SapConnectionUtil.getNetworkStatus();
        if (networkStatus == ConnectivityManager.TYPE_BLUETOOTH) {
            data.putBoolean("need_change_network", false);
        } else {
            data.putBoolean("need_change_network", (networkStatus == ConnectivityManager.TYPE_WIFI
                    || networkStatus == -1));
        }
        // The result string tells the wearable whether any pay app is installed, using the same
        // code read at the top.
        return buildMessage("ACC_HELLO", data, (appName == 0 ? "NOT_INSTALLED" : "SUCCESS"));
    }

    /**
     * Whether a network connection is available
     */
    public final boolean isNetworkConnected() {
        int currentConnectionType = SapConnectionUtil.getNetworkStatus();
        WpLogger.logInfo(TAG, "currentConnectionType : " + currentConnectionType);
        // ConnectivityManager.TYPE_MOBILE is 0, so every real connection type (mobile 0, Wi-Fi 1,
        // Bluetooth 7) counts as connected and only -1 does not.
        return currentConnectionType >= ConnectivityManager.TYPE_MOBILE;
    }

    public final boolean isWearableIdEmpty() {
        return TextUtils.isEmpty(PropertyStore2.getInstance().getWearableDeviceId());
    }

    public final boolean isWearableDeviceDifferent(String wearableId){
        String localId = PropertyStore2.getInstance().getWearableDeviceId();
        // Returns false when no ID is stored, so a first-time ID is never treated as a device
        // change.
        return !TextUtils.isEmpty(localId) && !TextUtils.equals(localId, wearableId);
    }


    /*
     * Receive request of data clear
     */
    public void onDataReset(SafeJsonObject request) {
        String didLocal = PropertyStore2.getInstance().getWearableDeviceId();
        String didExternal = request.getString(MessageKeys.ID);
        WpLogger.logInfo(TAG, "onDataReset : " + didLocal + " : " + didExternal);
        // The reset proceeds only when the request's ID equals the stored wearable ID; any
        // mismatch, including an empty stored ID with a non-empty request, ignores it.
        if (!TextUtils.equals(didExternal, didLocal)) {
            return;
        }
        SavedGearInfo gearInfo = GearPreferences.getInstance().getGearInfo();
        String encrypted = "";
        // The serial number is hashed before being passed on. If the algorithm is unavailable, an
        // empty string is passed.
        try {
            encrypted = RSA.getParamHash(gearInfo.serialNumber);
        } catch (NoSuchAlgorithmException e) {
            WpLogger.logDebug(TAG, "onDataReset : " + e);
        }

        Observable2.updateDeviceId(encrypted, context);

        // Clear All Gear Data
        ResetUtil.clearDataWithNoneSet(AppContextHolder.getApplicationContext(), 1, false, false, true);
        // Provisioning state is reset after local data is cleared, so nothing cleared is reused.
        ProvAppServiceManager.getInstance().reset();

        // The network check and data-reset notice run on a new thread so this handler returns
        // without waiting for them.
        new Thread(() -> onNetworkChanged()).start();
    }

    public void onTask(String resultCode, SafeJsonObject payload) {
        WpLogger.logWarning(TAG, "[ACCESSORY_SERVICE] onTask type = " + resultCode);

        // Dispatches by wearable message type. Unknown types are ignored with no reply, unlike
        // failed service responses.
        switch (resultCode) {
            case "ACC_REGISTER_CLO":
                handleCompanyMember(payload);
                break;
            case "ACC_SYNC_CLO_INFO":
                handleCompanyCard(payload);
                break;
            case "CHANGE_MOBILE_NETWORK":
                onChangeMobileNetwork(payload);
                break;
            case "ACC_REQUEST_SERVER_LEVEL":
                refreshCardStatus();
                break;
            case "ACC_DATA_RESET": // Clean all data from wearable
                onDataReset(payload);
                break;
            case "ACC_READ_CLO":
                handleCampaignList(payload);
                break;
            case "ACC_REQUEST_OTT":
                handlePaymentInfo(payload);
                break;
            case "ACC_SYNC_CARD_LIST":
                handleSyncCardLock(payload);
                break;
            // A replayed getBaseUrl item only refreshes the card list, because the base URL itself
            // is handled by responseListener.
            case "getBaseUrl":
                refreshCardList();
                break;
            case "ACC_HELLO":
                onHello(payload);
                break;
            case "ACC_START_PAY":
                handleCardStatus(payload);
                break;
            case "ACC_DELETE_CARD":
                handleCardInfo(payload);
                break;
            default:
                break;
        }
    }

    public void onNotification(String notiType) {
        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] notiType : " + notiType);
        // Every notification first detaches the response listener and schedules callback cleanup.
        unregisterListeners();
        if ("BYE".equals(notiType)) {
            WpLogger.logInfo(TAG, "[ACCESSORY_SCS] BYE");
            // BYE is forwarded to Observable2 only when the country ISO check passes; otherwise it
            // is only logged.
            if (!SpayCommonUtils.isCountryIsoMatched()) {
                WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] it is not kor gear");
                return;
            }
            Observable2.notifyBye(context);
        }
    }

    public void onNotificationWithData(String notiType, SafeJsonObject payload) {
        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] Noti Type : " + notiType);
        unregisterListeners();

        // Saves the reason the wearable sent so the next getValidateCardInfo response can use it
        // as the PIN-auth reason, then requests that card info.
        if ("ACC_PREPARE_PAYMENT_PIN_AUTH".equals(notiType)) {
            SafeJsonObject receivedData = payload.getJsonObject(MessageKeys.MSG_DATA);
            pendingType = receivedData.getString("reason");
            SamsungPayRequester.getInstance(context).
                    getValidateCardInfo(5000);
        }
    }

    /*
     * Starts the activity point that matches the requested type
     */
    public void runApp(String registerType, String specificData) {
        // An empty type logs and returns before listeners are touched. A null type throws here.
        if (registerType.isEmpty()) {
            WpLogger.logInfo(TAG, "Can not running app");
            return;
        }
        unregisterListeners();

        // A null specificData becomes "" so card-detail, history and terms entry points never get
        // null; other entry points pass null explicitly.
        if (TextUtils.isEmpty(specificData)) {
            specificData = "";
        }

        // Four types share one launcher call, remote payment has its own, the rest map to
        // Observable2 entry points, and unknown types do nothing.
        switch (registerType) {
            case "acc_add_card":
                Observable2.startActivityPoint("starting.point.add.card", null, context);
                break;
            case "acc_card_list":
                Observable2.startActivityPoint("starting.point.gear.card.list", null, context);
                break;
            case "acc_card_detail":
                Observable2.startActivityPoint("starting.point.card.detail", specificData, context);
                break;
            case "acc_tr_history":
                Observable2.startActivityPoint("starting.point.card.transaction", specificData, context);
                break;
            case "release_doze_mode":
                Observable2.startActivityPoint("starting.point.release.doze.mode", null, context);
                break;
            case "acc_main":
                Observable2.startActivityPoint("starting.point.main", null, context);
                break;
            case "acc_spay":
            case "acc_mini":
            case "acc_spay_update":
            case "acc_mini_update":
                SamsungPayLauncher.launchFromGearManager(context);
                break;
            case "acc_tnc":
                Observable2.startActivityPoint("starting.point.card.terms", specificData, context);
                break;
            case "acc_remote_payment":
                SamsungPayLauncher.launchRemotePayment(context);
                break;
            default:
                break;
        }
    }

    /*
     * Runs the task now, or keeps it pending until the requester is ready
     */
    public void onReceive(String type, SafeJsonObject payload) {
        WpLogger.logWarning(TAG, "[ACCESSORY_SERVICE] onReceive = " + type);
        unregisterListeners();

        // While the requester is not ready there is a single pending slot: a new message replaces
        // the old one, which is dropped. Hello bypasses the slot, so a queued task survives a
        // hello.
        if (!SamsungPayRequester.getInstance(context).isReady()) {
            if (resultInfo != null) {
                WpLogger.logWarning(TAG, "prev pending Item " + resultInfo.resultCode + " will be overwrite");
                resultInfo = null;
            }
            if (TextUtils.equals("ACC_HELLO", type)) {
                onHello(payload);
            } else {
                resultInfo = new ResultInfo2(type, payload);
                WpLogger.logInfo(TAG, "pending task = " + resultInfo.resultCode);
            }
            return;
        }
        onTask(type, payload);
    }

    public void onHello(SafeJsonObject payload) {
        // Order matters: the device ID is saved before the device-change check, and a pending
        // reset stops the handshake before any hello reply is sent.
        checkWearableDeviceId(payload);

        GearDeviceChangeChecker2.checkNewGearConnectionDefault(context);
        if (PropertyUtil.getInstance().isGearDeviceReset()) {
            WpLogger.logVerbose(TAG, "previously device change detected, so Reset gear device");
            // The reset flag is cleared only on success, so a failed reset is retried on the next
            // hello.
            AccessoryDataResetter.resetAccessoryData(1, new StepInteractor() {
                @Override
                public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int id, RequestState state) {
                    PropertyUtil.getInstance().setGearDeviceReset(false);
                }
            });
            return;
        }

        GearInterfaceHelper.saveGearVersionAndInitTimestamp(payload);

        SafeJsonObject receivedData = payload.getJsonObject(MessageKeys.MSG_DATA);

        String currentInitTimestamp = receivedData.getString("app_init_timestamp");
        PropertyUtil.getInstance().setGearInitTimestamp(currentInitTimestamp);
        // Support type defaults to 1 when remote_conn_holding_time is absent.
        PropertyUtil.getInstance().setScsSupportType(receivedData.getInt("remote_conn_holding_time", 1));

        // A missing registered_scs_card flag counts as false, so the SCS connection is requested.
        if (!receivedData.getBooleanOrFalse("registered_scs_card")) {
            WearableProviderManager.getInstance().requestSCSConnection(1);
        }

        // The hello reply is sent before the support and version checks, so the wearable gets the
        // handshake answer first.
        SafeJsonObject message = buildHelloMessage();
        IFSendCommands.getInstance().sendCommand(message);
        checkPaymentAppSupport();
        requestVersionCheck();
        applyMstConfig(receivedData);
    }

    public void unregisterListeners() {
        // Detaches the response listener and schedules removal of the other callbacks; every
        // wearable entry point calls this first.
        Observable2.removeListener(responseListener);
        scheduleUnregisterCallback();
    }

    public final void applyMstConfig(SafeJsonObject payload) {
        try {
            // A missing or non-numeric timestamp makes parseLong throw NumberFormatException, so
            // nothing is stored or requested. The gear's timestamp is stored first, so the later
            // checkMSTConfig response applies config only when its own timestamp is newer: gear
            // 100 and phone 120 updates, phone 100 does not.
            long timeStamp = Long.parseLong(payload.getString("mst_config_timestamp"));
            PropertyStore2.getInstance().setMSTTimeStamp(timeStamp);

            SamsungPayRequester.getInstance(context).checkMSTConfig(timeStamp, 5000);
        } catch (NumberFormatException e) {
            WpLogger.logWarning(TAG, e.getMessage());
        }
    }

    public void onChangeMobileNetwork(SafeJsonObject request) {
        boolean needSendComplete;

        // Any running PIN-auth result timer is stopped when the wearable asks for a network
        // change.
        cancelTimer();
        SafeJsonObject requestData = request.getJsonObject(MessageKeys.MSG_DATA);

        if (requestData.has("remote_conn_holding_time")) {
            int connectionTimeout = requestData.getInt("remote_conn_holding_time", 1);
            PropertyUtil.getInstance().setScsSupportType(connectionTimeout);
        }

        // need_complete_noti defaults to true whether the key is absent or present with no boolean
        // value.
        if (requestData.has("need_complete_noti")) {
            needSendComplete = requestData.getBoolean("need_complete_noti", true);
        } else {
            needSendComplete = true;
        }

        int networkStatus = SapConnectionUtil.getNetworkStatus();

        SafeJsonObject responseData = new SafeJsonObject();
        // serviceLimited is 4 when there is no network and 0 otherwise; sap_need_update is set
        // when the SAP version is unsupported.
        if (networkStatus == -1) {
            responseData.putValue("serviceLimited", 4);
        } else {
            responseData.putValue("serviceLimited", 0);
        }

        responseData.putBoolean("sap_need_update", !AccessoryPOUtil.isSapVersionSupported());
        SafeJsonObject responseReq = buildMessage("CHANGE_MOBILE_NETWORK", responseData, "SUCCESS");
        // The reply goes out before any switch, so the wearable is answered even when no change is
        // made.
        IFSendCommands.getInstance().sendCommand(responseReq);

        // Only Wi-Fi triggers the switch to mobile. No network and every other type, including
        // mobile and Bluetooth, are just logged.
        if (networkStatus == -1) {
            WpLogger.logInfo(TAG, "[ACCESSORY_SCS] Mobile data is off. Do not have change network ");
        } else if (networkStatus == ConnectivityManager.TYPE_WIFI) {
            changeWifiToMobile(needSendComplete);
        } else {
            WpLogger.logInfo(TAG, "[ACCESSORY_SCS] Check currentConnectionType : " + networkStatus);
        }
    }

    public static synchronized AccessoryController getInstance() {
        // The holder class is initialized on first access, so the instance is built once, lazily,
        // with no extra locking in the holder.
        return AccessoryController.InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final AccessoryController INSTANCE = new AccessoryController();
    }
}
