package unnamed;

import android.content.Context;

import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

import java.util.ArrayList;

/**
 * The listener that ReceiveFromMobileService hands the gear SDK's requests to: each request
 * (arriving as one of CardSessionBase's calls) is run by its accessory handler, which answers the
 * partner through ReceiveFromMobileService.notifyCallbacks. Requests that no handler serves are
 * answered at once with 6603. A call returns 1 once the request is taken.
 */
public class AccessoryRequestDispatcher extends CardSessionBase {
    private static final String TAG = "AccessoryRequestDispatcher";
    private static final int ACCEPTED = 1;

    private final Context context;
    private int lastStatus = 0;

    public AccessoryRequestDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    private int taken(String type) {
        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] request " + type);
        this.lastStatus = ACCEPTED;
        return ACCEPTED;
    }

    /** A request with no handler in this app: the partner is told it is not available. */
    private int notAvailable(String type) {
        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] no handler for " + type);
        ReceiveFromMobileService.notifyCallbacks(type, false, BaseAccessoryService.buildErrorBundle(6603, "NOT_AVAILABLE"));
        this.lastStatus = ACCEPTED;
        return ACCEPTED;
    }

    @Override
    public void initialize() {
        WpLogger.logInfo(TAG, "callback registered");
    }

    @Override
    public void setProperty(String key, String value) {
        // The SDK versions of both sides (local, remote).
        WpLogger.logInfo(TAG, "sdk version local " + key + ", remote " + value);
    }

    // requestGearPrivacyLock
    @Override
    public int commit() {
        new PrivacyLockRequester().requestPrivacyLock(this.context);
        return taken("requestGearPrivacyLock");
    }

    // checkAppsVersion
    @Override
    public int getCount() {
        new AppVersionChecker().checkVersions(this.context);
        return taken("checkAppsVersion");
    }

    // changeCardNickName(cardId, nickName, timeStamp)
    @Override
    public int registerDevice(String cardId, String nickName, String timeStamp) {
        new CardNicknameUpdater().updateCardNickname(this.context, cardId, nickName, timeStamp);
        return taken("changeCardNickName");
    }

    // startCAActivity(activity, params)
    @Override
    public int queryRecord(String activity, String params) {
        new GearActivityLauncher().launch(this.context, activity, params);
        return taken("startCAActivity");
    }

    // getGearDeviceInfo
    @Override
    public int getError() {
        return notAvailable("getGearDeviceInfo");
    }

    // getGearPayAppState
    @Override
    public int getLastStatus() {
        new AccessCardStateChecker().checkAccessCardState(this.context);
        return taken("getGearPayAppState");
    }

    // deleteCardMetaData(cardId, timeStamp)
    @Override
    public int checkPin(String cardId, String timeStamp) {
        return notAvailable("deleteCardMetaData");
    }

    // getUsingMobileDataExpiryTime
    @Override
    public int openSession() {
        return notAvailable("getUsingMobileDataExpiryTime");
    }

    // resetData(reason)
    @Override
    public int selectIndex(int reason) {
        return notAvailable("resetData");
    }

    // updateApps(appIds)
    @Override
    public int bulkUpdate(String[] appIds) {
        new AppUpdater().updateAppsIfAvailable(this.context, appIds);
        return taken("updateApps");
    }

    // updateApp(appId)
    @Override
    public int deleteRecord(String appId) {
        new AppUpdater().updateAppsIfAvailable(this.context, appId);
        return taken("updateApp");
    }

    // releaseDozeMode
    @Override
    public int startService() {
        new ReleaseDozeModeAction().execute(this.context);
        return taken("releaseDozeMode");
    }

    // getGearInfo(need_pay_app_info, baseUrl, port, protocol, dmid_hash)
    @Override
    public int submitTransaction(boolean needPayAppInfo, String baseUrl, int port, String protocol, String dmidHash) {
        // The handler's launch step: the watch's power saving state is refreshed first, then the gear info is sought.
        new GearSetupHandler().scheduleNetworkSetup(this.context, String.valueOf(needPayAppInfo), baseUrl,
                String.valueOf(port), protocol, dmidHash);
        return taken("getGearInfo");
    }

    // putCLOList
    @Override
    public int loadItems(ArrayList<CampaignInfo> items) {
        new PutCloHandler().putClo(this.context, items);
        return taken("putCLOList");
    }

    // getUpdateInfo(baseUrl, port, protocol)
    @Override
    public int updateRecord(String baseUrl, int port, String protocol) {
        new AppUpdateInfoHandler().queryUpdateInfo(this.context, baseUrl, String.valueOf(port), protocol);
        return taken("getUpdateInfo");
    }

    // putCardMetaDataList(list, timeStamp)
    @Override
    public int storeItems(ArrayList<CardMeta> items, String timeStamp) {
        new CardMetaDataSender().putCardMetaData(this.context, items, timeStamp);
        return taken("putCardMetaDataList");
    }

    // endPayment(cardId, pushOptionType)
    @Override
    public int verifyPin(String cardId, String pushOptionType) {
        new EndPaymentAction().execute(this.context, cardId, pushOptionType);
        return taken("endPayment");
    }

    // reportBug
    @Override
    public int stopService() {
        return notAvailable("reportBug");
    }

    // cancelRegisterCard
    @Override
    public int getState() {
        new CancelRegisterCardCommand().cancelRegisterCard(this.context);
        return taken("cancelRegisterCard");
    }

    // validateGearDevice(mid, androidId, accToken, did, dmid, cc2, company_id, companyPublicKey,
    // nFilterPublicKey, baseUrl, companyName, isLastCardCompany, deviceType, needValidation, maxRetry)
    @Override
    public int saveFullRecord(String mid, String androidId, String accToken, String did, String dmid, String cc2,
            String companyId, String companyPublicKey, String nFilterPublicKey, String baseUrl, String companyName,
            boolean isLastCardCompany, String deviceType, boolean needValidation, int maxRetry) {
        new ValidateGearDeviceCommand().validateGearDevice(this.context, mid, androidId, accToken, did, dmid, cc2,
                companyId, companyPublicKey, nFilterPublicKey, baseUrl, companyName, String.valueOf(isLastCardCompany),
                deviceType, String.valueOf(needValidation), String.valueOf(maxRetry));
        return taken("validateGearDevice");
    }

    // makeCALog
    @Override
    public int resetSession() {
        return notAvailable("makeCALog");
    }
}
