package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

import java.util.ArrayList;
import java.util.Map;

/**
 * Takes the requests that the card company's mobile app makes through ReceiveFromMobileService
 * (accessory mode) and runs each one on the handler's thread with the accessory service that does
 * it; the answers go back to the mobile app through ReceiveFromMobileService.notifyCallbacks.
 * The methods are named as the session base declares them; each comment names the request it
 * serves. Every request is accepted (0) as soon as it is queued.
 */
public class MobileMessageReceiver extends CardSessionBase {
    public static final String TAG = "MobileMessageReceiver";

    /** The request was queued; its answer comes through the callbacks. */
    public static final int ACCEPTED = 0;

    /** The answer to a request this phone has nothing to serve it with. */
    public static final int ERROR_NOT_SUPPORTED = 1001;

    public final Context context;
    public final Handler handler;

    /** The SDK versions of this side and of the mobile app, as the service last set them. */
    public String localSdkVersion;
    public String remoteSdkVersion;

    public boolean initialized;

    public MobileMessageReceiver(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private int post(String request, Runnable work) {
        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] " + request);
        handler.post(work);
        return ACCEPTED;
    }

    /** The mobile app bound to the service. */
    @Override
    public void initialize() {
        initialized = true;
        WpLogger.logInfo(TAG, "initialize");
    }

    @Override
    public void setProperty(String key, String value) {
        localSdkVersion = key;
        remoteSdkVersion = value;
        WpLogger.logInfo(TAG, "sdk version local " + key + ", remote " + value);
    }

    /** requestGearPrivacyLock */
    @Override
    public int commit() {
        return post("requestGearPrivacyLock", () -> new PrivacyLockRequester().requestPrivacyLock(context));
    }

    /** checkAppsVersion */
    @Override
    public int getCount() {
        return post("checkAppsVersion", () -> AppVersionChecker.checkAppsVersion(context));
    }

    /** changeCardNickName(cardId, nickName, timeStamp) */
    @Override
    public int registerDevice(String cardId, String nickName, String timeStamp) {
        return post("changeCardNickName",
                () -> new CardNicknameUpdater().updateCardNickname(context, cardId, nickName, timeStamp));
    }

    /** startCAActivity(activity, params) */
    @Override
    public int queryRecord(String activity, String params) {
        return post("startCAActivity", () -> new GearActivityLauncher().launch(context, activity, params));
    }

    /** getGearDeviceInfo: the watch's details as the host manager keeps them. */
    @Override
    public int getError() {
        return post("getGearDeviceInfo", () -> HostManagerRequester.getInstance().getInfoOfGearForHM(new HostRequestListener() {
            @Override
            public void onComplete(Object info) {
                Bundle bundle = new Bundle();
                if (info instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) info).entrySet()) {
                        bundle.putString(String.valueOf(entry.getKey()),
                                entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                    }
                }
                ReceiveFromMobileService.notifyCallbacks("getGearDeviceInfo", info != null, bundle);
            }

            @Override
            public void onFailed(String errorMessage, Object info) {
                ReceiveFromMobileService.notifyCallbacks("getGearDeviceInfo", false,
                        BaseAccessoryService.buildErrorBundle(-1, errorMessage));
            }
        }));
    }

    /** getGearPayAppState */
    @Override
    public int getLastStatus() {
        return post("getGearPayAppState", () -> new AccessCardStateChecker().checkAccessCardState(context));
    }

    /** deleteCardMetaData(cardId, timeStamp): the watch removes the card. */
    @Override
    public int checkPin(String cardId, String timeStamp) {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("cardId", cardId);
        data.putString("timeStamp", timeStamp);
        return post("deleteCardMetaData", () -> sendToWatch("ACC_DELETE_CARD", data));
    }

    /** getUsingMobileDataExpiryTime: until when the watch may keep its own data connection. */
    @Override
    public int openSession() {
        return post("getUsingMobileDataExpiryTime", () -> {
            Bundle bundle = new Bundle();
            bundle.putLong("expiryTime", PropertyStore2.getInstance().getExpiryTime());
            ReceiveFromMobileService.notifyCallbacks("getUsingMobileDataExpiryTime", true, bundle);
        });
    }

    /** resetData(reason): the watch's pay data is wiped. */
    @Override
    public int selectIndex(int reason) {
        SafeJsonObject data = new SafeJsonObject();
        data.putValue("reason", reason);
        return post("resetData", () -> sendToWatch("ACC_DATA_RESET", data));
    }

    /** updateApps(appIds) */
    @Override
    public int bulkUpdate(String[] appIds) {
        return post("updateApps", () -> {
            if (appIds == null) {
                return;
            }
            for (String appId : appIds) {
                updateApp(appId);
            }
        });
    }

    /** updateApp(appId) */
    @Override
    public int deleteRecord(String appId) {
        return post("updateApp", () -> updateApp(appId));
    }

    /**
     * The watch app is updated through the watch (its progress comes back as updateApps); any
     * other app id names this phone app, which is updated from the store.
     */
    private void updateApp(String appId) {
        if (AppType.TPK.toString().equals(appId)) {
            sendToWatch("ACC_UPDATE", null);
        } else {
            SpayUpdateManager.downloadAndUpdate(context, true, false);
        }
    }

    /** releaseDozeMode */
    @Override
    public int startService() {
        return post("releaseDozeMode", () -> new ReleaseDozeModeAction().execute(context));
    }

    /** getGearInfo(needPayAppInfo, baseUrl, port, protocol, dmidHash) */
    @Override
    public int submitTransaction(boolean needPayAppInfo, String baseUrl, int port, String protocol, String dmidHash) {
        return post("getGearInfo",
                () -> new GearSetupHandler().sendNetworkVariable(needPayAppInfo, baseUrl, port, protocol, dmidHash));
    }

    /** putCLOList */
    @Override
    public int loadItems(ArrayList<CampaignInfo> items) {
        return post("putCLOList", () -> new PutCloHandler().putClo(context, items));
    }

    /** getUpdateInfo(baseUrl, port, protocol) */
    @Override
    public int updateRecord(String baseUrl, int port, String protocol) {
        return post("getUpdateInfo", () -> new AppUpdateInfoHandler().startUpdateFlow(context, baseUrl, port, protocol));
    }

    /** putCardMetaDataList(cards, timeStamp) */
    @Override
    public int storeItems(ArrayList<CardMeta> items, String timeStamp) {
        return post("putCardMetaDataList", () -> new CardMetaDataSender().putCardMetaData(context, items, timeStamp));
    }

    /** endPayment(cardId, pushOptionType) */
    @Override
    public int verifyPin(String cardId, String pushOptionType) {
        return post("endPayment", () -> new EndPaymentAction().execute(context, cardId, pushOptionType));
    }

    /** reportBug: this phone app keeps no bug report to hand over. */
    @Override
    public int stopService() {
        return post("reportBug", () -> ReceiveFromMobileService.notifyCallbacks("reportBug", false,
                BaseAccessoryService.buildErrorBundle(ERROR_NOT_SUPPORTED, "NOT_SUPPORTED")));
    }

    /** makeCALog: this phone app keeps no log file to hand over. */
    @Override
    public int resetSession() {
        return post("makeCALog", () -> ReceiveFromMobileService.notifyCallbacks("makeCALog", false,
                BaseAccessoryService.buildErrorBundle(ERROR_NOT_SUPPORTED, "NOT_SUPPORTED")));
    }

    /** cancelRegisterCard */
    @Override
    public int getState() {
        return post("cancelRegisterCard", () -> new CancelRegisterCardCommand().cancelRegisterCard(context));
    }

    /** validateGearDevice: the card company's details, in the order the service reads them. */
    @Override
    public int saveFullRecord(String mid, String androidId, String accToken, String did, String dmid, String cc2,
                              String companyId, String companyPublicKey, String nFilterPublicKey, String baseUrl,
                              String companyName, boolean isLastCardCompany, String deviceType,
                              boolean needValidation, int maxRetry) {
        return post("validateGearDevice", () -> new ValidateGearDeviceCommand().validateGearDevice(context,
                mid, androidId, accToken, did, dmid, cc2, companyId, companyPublicKey, nFilterPublicKey, baseUrl,
                companyName, String.valueOf(isLastCardCompany), deviceType, String.valueOf(needValidation),
                String.valueOf(maxRetry)));
    }

    /** Sends one accessory request to the watch; its answer is handled by AccessoryCallbackHandler. */
    private void sendToWatch(String type, SafeJsonObject data) {
        new AccessoryRequester(TAG) {
            private final SafeJsonObject request = com.samsung.android.samsungpay.gear.moduleinterface
                    .accessorydeviceinterface.AccessoryPOUtil.createRequest(type, data);

            @Override
            public SafeJsonObject createMessage() {
                return request;
            }
        }.openConnection(new AccessoryCallbackHandler());
    }
}
