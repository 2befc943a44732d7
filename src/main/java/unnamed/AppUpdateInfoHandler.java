/*
 * Answers a getUpdateInfo query about available app updates. queryUpdateInfo rejects the query
 * under power saving, refreshes the plugin type, then runs checkUpdateAndStart, which may go
 * through DeviceConditionChecker first. startUpdateFlow needs a network; it sets the server info
 * and sends a hello, and in test update mode it may fetch an access token. requestAvailableUpdates
 * then builds update entries for CA, TPK, GM and the active plugin, and responseUpdateInfo marks
 * their states and publishes them. Failures reach responseUpdateInfo with success false and a null
 * list, except the power-saving and device-check errors, which use responseError.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.network.networkhelper.NetworkVariableKr;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;
import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManagerBase;
import com.samsung.android.samsungpay.gear.common.update.UpdateUtils;
import com.samsung.android.samsungpay.gear.common.util.AccountUtil;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpaygearsdk.AppUpdateInfo;
import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AppUpdateInfoHandler extends BaseAccessoryService {
    public static final String TAG = "k7";

    /**
     * Final step of the update flows: it rewrites each entry's state against the update manager's
     * current queue, then notifies callbacks under getUpdateInfo with the list as JSON and the
     * global updating flag.
     */
    public static void responseUpdateInfo(boolean success, List<AppUpdateInfo> infos) {
        JSONArray jArr = new JSONArray();

        // These are snapshots of the app currently updating and of those queued; updateWaitingIds
        // may be null, which the loop guards against.
        String updatingAppId = SpayUpdateManager.getUpdatingAppId();
        String[] updateWaitingIds = SpayUpdateManager.getPendingUpdateAppIds();

        StringBuilder sbUpdatingApp = new StringBuilder();
        StringBuilder sbPendingUpdateApp = new StringBuilder();

        if (infos != null) {
            for (AppUpdateInfo info : infos) {
                // Entries with state 0 keep that state and are left out of both log lines.
                if (info.updateState == 0) {
                    continue;
                }

                // state 4 marks the app being updated, state 3 an app waiting for its update
                if (TextUtils.equals(info.appType.toString(), updatingAppId)) {
                    sbUpdatingApp.append(updatingAppId).append(" / ");
                    info.updateState = 4;
                } else if (updateWaitingIds != null) {
                    // There is no break, so a duplicated id in the queue is logged twice; the
                    // state is still 3.
                    for (String updateWaitingId : updateWaitingIds) {
                        if (TextUtils.equals(updateWaitingId, info.appType.toString())) {
                            sbPendingUpdateApp.append(updateWaitingId).append(" / ");
                            info.updateState = 3;
                        }
                    }
                }
            }

            WpLogger.logInfo(TAG, "responseUpdateInfo - updating app: " + sbUpdatingApp.toString());
            WpLogger.logInfo(TAG, "responseUpdateInfo - pending update app: " + sbPendingUpdateApp.toString());
        }

        Bundle outBundle = new Bundle();
        // A null list, as the failure paths send, becomes the text of the empty jArr, so receivers
        // still get a JSON array.
        if (infos != null) {
            outBundle.putString("appUpdateInfoJsonArrayString", AppUpdateInfo.toJson(infos));
        } else {
            outBundle.putString("appUpdateInfoJsonArrayString", jArr.toString());
        }

        outBundle.putBoolean("updating", SpayUpdateManager.isUpdating());
        ReceiveFromMobileService.notifyCallbacks("getUpdateInfo", success, outBundle);
    }

    /**
     * protocol must name a NetworkVariable.Protocol constant. Otherwise valueOf throws, the
     * exception is only printed, and the hello is still sent with whatever server info was already
     * set. Without a network the answer is an immediate failure.
     */
    public final void startUpdateFlow(Context context, String ip, int port, String protocol) {
        final boolean local = CommonNetworkUtil.isNetworkAvailable(context);

        if (local) {
            try {
                NetworkVariableKr.setServerInfo(NetworkVariable.Protocol.valueOf(protocol), ip, port);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            GearHelloDispatcher.getInstance().sendHello(new AccessoryHelloListener() {
                @Override
                public void handleSuccess(Object o) {
                    // Only in test update mode is a missing access token fetched first. Cancel or
                    // error ends with a failure response, and completion continues exactly as if
                    // the token had been present.
                    if (DebugUtil.isTestUpdateMode() && !AccountUtil.checkAccessToken(TAG)) {
                        SamsungAccountHelper.getInstance(context).requestAccessToken(new SamsungAccountHelper.OnLoginCallback() {
                            @Override
                            public void onCancelled() {
                                sendUpdateInfo(false, null);
                            }

                            @Override
                            public void onComplete(Bundle bundle) {
                                runAvailableUpdates(AppUpdateInfoHandler.this);
                            }

                            @Override
                            public void onError(int i) {
                                sendUpdateInfo(false, null);
                            }
                        });
                    } else {
                        runAvailableUpdates(AppUpdateInfoHandler.this);
                    }
                }

                @Override
                public void handleFailure(String reason) {
                    sendUpdateInfo(false, null);
                }
            });
        } else {
            responseUpdateInfo(false, null);
        }
    }

    public final void requestAvailableUpdates() {
        // On Wear OS-only devices this returns without notifying any callback.
        if (WearableProviderManager.getInstance().isWearOsOnly()) {
            WpLogger.logVerbose(TAG, "CN Tizen Watch skip original update");
            return;
        }

        // Six types are queried, but neither hasUpdates nor the returned infos array is read. The
        // list below is built through UpdateUtils for CA, TPK, GM and at most one plugin type.
        SpayUpdateManager.getAvailableUpdates(
                new AppType[] {
                        AppType.CA, AppType.TPK, AppType.GM, AppType.GGP, AppType.GOP, AppType.GPP
                },

                new SpayUpdateManagerBase.ResultsListener() {
                    @Override
                    public void onSuccess(boolean hasUpdates, AppStoreVersionManager.AppInfo[] infos) {
                        List<AppUpdateInfo> updateInfoList = new ArrayList<>();

                        // The flag is read once and passed to every entry, so all of them are
                        // built against the same revision state.
                        final boolean isCaAndTpkHasDiffRevision = SpayUpdateManager.isCaAndTpkHasDiffRevision();
                        if (isCaAndTpkHasDiffRevision) {
                            WpLogger.logWarning(TAG, "getUpdateInfo - isCaAndTpkHasDiffRevision: true");
                        }

                        // CA, TPK
                        updateInfoList.add(createUpdateInfo(AppType.CA, ServiceCategory.CA, isCaAndTpkHasDiffRevision));
                        updateInfoList.add(createUpdateInfo(AppType.TPK, ServiceCategory.TPK, isCaAndTpkHasDiffRevision));

                        updateInfoList.add(createUpdateInfo(AppType.GM, ServiceCategory.GM, isCaAndTpkHasDiffRevision));

                        // The active plugin package selects GGP, GPP or GOP, all under
                        // ServiceCategory.GP. An unrecognised plugin adds none, leaving three
                        // entries.
                        String currentPluginName = GearManagerChecker.getActivePlugin();
                        if (TextUtils.equals("com.samsung.android.geargplugin", currentPluginName)) {
                            updateInfoList.add(createUpdateInfo(AppType.GGP, ServiceCategory.GP, isCaAndTpkHasDiffRevision));
                        } else if (TextUtils.equals("com.samsung.android.gearpplugin", currentPluginName)) {
                            updateInfoList.add(createUpdateInfo(AppType.GPP, ServiceCategory.GP, isCaAndTpkHasDiffRevision));
                        } else if (TextUtils.equals("com.samsung.android.gearoplugin", currentPluginName)) {
                            updateInfoList.add(createUpdateInfo(AppType.GOP, ServiceCategory.GP, isCaAndTpkHasDiffRevision));
                        }

                        WpLogger.logInfo(TAG, " updates size: " + updateInfoList.size());

                        sendUpdateInfo(true, updateInfoList);
                    }

                    @Override
                    public void onFail(String s) {
                        sendUpdateInfo(false, null);
                    }
                }
        );
    }

    /**
     * data must hold the ip, a decimal port and a protocol name, in that order. They are read only
     * later in checkUpdateAndStart, so a short array or a bad port throws inside that callback.
     */
    public void queryUpdateInfo(final Context context, final String... data) {
        if (PowerSaveChecker.getInstance().isPowerSavingOn()) {
            responseError("getUpdateInfo", 1005, "GEAR_POWER_SAVING_ON");
            return;
        }

        // The rest of the flow runs in the completion callback of the plugin-type refresh.
        GearManagerChecker.updatePluginType(context, () -> checkUpdateAndStart(context, data));
    }

    // private methods.
    private void checkUpdateAndStart(Context context, String... data) {
        // When checkKrGear returns TRUE and PropertyUtil's enable value is 1, the device condition
        // check is skipped. Otherwise a failed check answers with error 6601.
        if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE && PropertyUtil.getInstance().getEnable() == 1) {
            startUpdateFlow(context, data[0], Integer.parseInt(data[1]), data[2]);
            return;
        }

        DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
            @Override
            public void onFail(String errMsg) {
                responseError("getUpdateInfo", 6601, errMsg);
            }

            @Override
            public void onSuccess() {
                startUpdateFlow(context, data[0], Integer.parseInt(data[1]), data[2]);
            }
        });
    }

    private static void sendUpdateInfo(boolean success, final List<AppUpdateInfo> infos) {
        responseUpdateInfo(success, infos);
    }

    /**
     * Lets the anonymous callbacks reach requestAvailableUpdates on the outer instance.
     */
    private static void runAvailableUpdates(AppUpdateInfoHandler instance) {
        instance.requestAvailableUpdates();
    }

    private static AppUpdateInfo createUpdateInfo(AppType appType, ServiceCategory category, boolean isCaAndTpkHasDiffRevision) {
        return UpdateUtils.createAppUpdateInfo(appType, category, isCaAndTpkHasDiffRevision);
    }
}
