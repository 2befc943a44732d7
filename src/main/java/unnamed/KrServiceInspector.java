/*
 * Decides whether the phone and watch can use the KR payment service, keeps that decision as a
 * cached SupportType, and runs app launch and update flows from it. querySupportType is the entry
 * point. It first reloads the persisted type through refreshSupportType, and only when that is not
 * SSP_FULL or SSP_MINI does it run the SIM, country, device, model and app-store checks.
 * Concurrent queries share one run through enqueueRequest. notifyCallbacks drains the waiting
 * callbacks and updates and persists supportType under the shared lock. launchSspApp, updateApps
 * and checkUpdates act on the resolved type and show the unsupported or update dialogs, and
 * closing either dialog ends the host task.
 */
package unnamed;

import static com.samsung.android.samsungpay.gear.common.update.AppType.CA;
import static com.samsung.android.samsungpay.gear.common.update.AppType.MP_FULL;
import static com.samsung.android.samsungpay.gear.common.update.AppType.MP_MINI;
import static com.samsung.android.samsungpay.gear.common.update.AppType.TPK;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager.AppInfo;
import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.update.DownloadAndInstallServiceHelper;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManagerBase;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector.Country;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Handle data and special logic for KR service
 */
public class KrServiceInspector {

    public static final String TAG = "KrServiceInspector";
    /**
     * Static, so every instance synchronizes on the same monitor; it guards writes to supportType
     * and access to pendingCallbacks.
     */
    public static Object lock = new Object();
    public DeviceChecker deviceChecker = new DeviceChecker();
    public CountryProvider countryProvider = new CountryProvider();
    /**
     * Starts as UNKNOWN and is overwritten from persisted storage by refreshSupportType at the
     * start of each querySupportType.
     */
    public SupportType supportType = SupportType.UNKNOWN;
    /**
     * Callbacks waiting per action id; a non-empty queue means a run for that id is in progress,
     * and notifyCallbacks empties it when the result arrives.
     */
    public Map<String, Queue<ResultCallback>> pendingCallbacks = new HashMap<>();

    /**
     * Holder idiom: the instance is built when getInstance first touches Holder, and JVM class
     * initialization runs it once even under concurrent first calls.
     */
    public static class Holder {
        public static final KrServiceInspector INSTANCE = new KrServiceInspector();
    }

    public static KrServiceInspector getInstance() {
        return KrServiceInspector.Holder.INSTANCE;
    }

    /**
     * NO_KR_SIM and UNKNOWN are both stored as -1 by saveSupportType, so after a reload through
     * refreshSupportType both read back as UNKNOWN.
     */
    public enum SupportType {
        SSP_FULL,
        SSP_MINI,
        NOT_SUPPORT,
        NO_KR_SIM,
        UNKNOWN
    }

    /**
     * SSP_LAUNCH_SPP_SUCCESS is also returned when launchSspApp only showed the unsupported dialog
     * for an installed app on a device failing isSamsungDevice().
     */
    public enum LaunchResult {
        SSP_LAUNCH_SPP_SUCCESS,
        SSP_LAUNCH_SPP_FAIL,
        SSP_NEED_UPDATE_POPUP
    }

    /**
     * The gear country is delivered through the callback, while isKrCountry below returns the
     * countryProvider answer directly.
     */
    public void checkCountry(ResultCallback<Country> callback) {
        countryProvider.getGearCountry(callback);
    }

    public boolean isKrCountry() {
        return countryProvider.isKrCountry();
    }

    /**
     * check whether KR support type has been determined and notify callback
     *
     * @param callback callback to receive the support type
     */
    public void querySupportType(final ResultCallback<SupportType> callback) {
        // Only the first caller for this action id continues past here; later callers wait in the
        // queue and receive the same result when notifyCallback drains it.
        if (enqueueRequest("getSupportType", callback)) {
            return;
        }

        // A stored 1 or 2 (SSP_FULL or SSP_MINI) short-circuits every check below, while a stored
        // NOT_SUPPORT (0) or unset value (-1) forces a full recheck on each query.
        refreshSupportType();
        if (supportType == SupportType.SSP_FULL || supportType == SupportType.SSP_MINI) {
            notifyCallback("getSupportType", supportType, true);
            WpLogger.logInfo(TAG, "getSupportType - Support type is ready: " + supportType + ". No need to recheck");
            return;
        }

        // Without a KR SIM the result is NO_KR_SIM, which notifyCallback persists as -1 when it
        // differs from the cached type.
        if (!deviceChecker.hasKrSim()) {
            WpLogger.logInfo(TAG, "getSupportType - phone does not support KR service");
            notifyCallback("getSupportType", SupportType.NO_KR_SIM, true);
            return;
        }

        // From here the result arrives asynchronously; every branch must end in a notify call, or
        // the queued callbacks stay pending and later queries keep returning early from
        // enqueueRequest.
        countryProvider.getGearCountry(new ResultCallback<Country>() {
            @Override
            public void onSuccess(final Country gearCountry) {
                // Both the gear country and countryProvider.isKrCountry() must indicate KR. For
                // example, a KR gear with isKrCountry() false yields NOT_SUPPORT.
                boolean isKrWatch = (gearCountry == Country.KR && countryProvider.isKrCountry());
                logDeviceInfo();
                if (!isKrWatch) {
                    WpLogger.logInfo(TAG, "getSupportType: NOT_SUPPORT");
                    notifyCallback("getSupportType", SupportType.NOT_SUPPORT, true);
                } else if (!deviceChecker.isSamsungDevice()) {
                    WpLogger.logInfo(TAG, "getSupportType: SSP_MINI");
                    logSspStatus();
                    showUnsupportedDialog(MediatorHolder.getActivity());
                    notifyCallback("getSupportType", SupportType.SSP_MINI, true);
                } else {
                    if (deviceChecker.isKrModel()) {
                        WpLogger.logInfo(TAG, "getSupportType: SSP_FULL or SSP_MINI");
                        // Both AppInfo entries are refreshed before isKrServiceSupport is read;
                        // the full app is checked first, so it wins when both qualify.
                        AppStoreVersionManager.AppInfo fullApp = AppStoreVersionManager.getInstance().getAppInfo(MP_FULL);
                        fullApp.refresh();
                        AppStoreVersionManager.AppInfo miniApp = AppStoreVersionManager.getInstance().getAppInfo(MP_MINI);
                        miniApp.refresh();

                        if (fullApp.isKrServiceSupport()) {
                            WpLogger.logInfo(TAG, "SSP Full is installed & has SDK");
                            // Equivalent to notifyCallback, because notify=true persists a changed
                            // type.
                            notifyCallbacks("getSupportType", SupportType.SSP_FULL, true, true);
                        } else if (miniApp.isKrServiceSupport()) {
                            WpLogger.logInfo(TAG, "SSP Mini is installed & has SDK");
                            showUnsupportedDialog(MediatorHolder.getActivity());
                            notifyCallback("getSupportType", SupportType.SSP_MINI, true);

                        } else {
                            // Neither installed app supports the service, so the store decides: a
                            // store version code above 0 for MP_FULL means a full download exists
                            // (SSP_FULL), and 0 or below falls back to SSP_MINI with the
                            // unsupported dialog.
                            AppStoreVersionManager.getInstance().getLatestVersion(MP_FULL, new AppStoreVersionManager.ResultListener() {
                                @Override
                                public void onSuccess(boolean isFromServer, AppStoreVersionManager.AppInfo appInfo) {
                                    long version = appInfo.getStoreVersionCode();
                                    if (version > 0) {
                                        WpLogger.logInfo(TAG, "getSupportType: Found SSP_FULL download link");
                                        notifyCallback("getSupportType", SupportType.SSP_FULL, true);
                                        logSspStatus();
                                    } else {
                                        WpLogger.logInfo(TAG, "getSupportType: NOT found SSP_FULL download link. Phone only support MINI");
                                        showUnsupportedDialog(MediatorHolder.getActivity());
                                        notifyCallback("getSupportType", SupportType.SSP_MINI, true);
                                        logSspStatus();
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    WpLogger.logDebug(TAG, "getSupportType: error: " + msg);
                                    // A failure carrying UNKNOWN reaches callbacks as
                                    // onFail("UNKNOWN") through String.valueOf, and the cached
                                    // type is left unchanged because isSuccess is false.
                                    notifyCallback("getSupportType", SupportType.UNKNOWN, false);
                                }
                            });
                        }
                    } else {
                        // A non-KR model is reported as NOT_SUPPORT; without the full app the
                        // unsupported dialog is shown as well.
                        if (deviceChecker.isAppInstalled(MP_FULL)) {
                            notifyCallback("getSupportType", SupportType.NOT_SUPPORT, true);
                        } else {
                            showUnsupportedDialog(MediatorHolder.getActivity());
                            notifyCallback("getSupportType", SupportType.NOT_SUPPORT, true);
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                WpLogger.logDebug(TAG, "onFail - getSupportType - error: " + msg);
                // The error message itself is passed as the result, so queued callbacks receive
                // onFail(msg).
                notifyCallback("getSupportType", msg, false);
            }
        });
    }

    /**
     * Try to enqueue request and check whether a request is in progress
     *
     * @param actionId action id to enqueue the request
     * @param callback request to be enqueued
     * @return true if there is request is in progrss. Otherwise false
     */
    public final boolean enqueueRequest(String actionId, ResultCallback callback) {
        // The check and the add happen under one lock, so two concurrent first callers cannot both
        // see an empty queue. Example: A arrives on an empty queue, is added and gets false; B
        // arrives while A's run is pending, sees size 1, is added and gets true.
        synchronized (lock) {
            Queue<ResultCallback> requests = pendingCallbacks.get(actionId);
            boolean isProgressing = (requests != null && requests.size() > 0);
            // The queue created for the first request stays in the map and is reused once emptied.
            if (requests == null) {
                requests = new LinkedList<>();
                pendingCallbacks.put(actionId, requests);
            }
            requests.add(callback);

            if (isProgressing) {
                WpLogger.logAsVerbose(TAG, actionId + " is processing");
                return true;
            }
            return false;
        }
    }

/**
 * Picks the app for the given type. An app with KR service support is started through
 * AccessoryController and gives SUCCESS. Otherwise the result is a stub launch, the update dialog,
 * the unsupported dialog, or FAIL. A type other than SSP_FULL or SSP_MINI has no app and gives
 * FAIL.
 */
public LaunchResult launchSspApp(final Activity context, final SupportType supportType) {
    WpLogger.logInfo(TAG, "called");
    // The application context is not an Activity, which is why FLAG_ACTIVITY_NEW_TASK is set
    // before startActivity below; Android requires that flag outside an Activity context.
    Context appContext = MediatorHolder.getApplicationContext();

    AppInfo krApp = getAppInfoForSupportType(supportType);

    if (krApp != null) {

        if (krApp.isKrServiceSupport()) {
            WpLogger.logInfo(TAG, "Launch SSP app by SDK");
            AccessoryController.getInstance().runApp("acc_card_list", "");
        } else {
            // check SSP stub app
            if (PackageUtil.isInstalledSPayStub()) {
                WpLogger.logInfo(TAG, "Launch SSP stub app");
                // getLaunchIntentForPackage returns null when krApp's package has no launcher
                // activity, which gives FAIL.
                Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(krApp.getPackageName());
                if (launchIntent == null) {
                    WpLogger.logDebug(TAG, "No launch intent for " + krApp.getPackageName());
                    return LaunchResult.SSP_LAUNCH_SPP_FAIL;
                }
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(launchIntent);
            } else if (krApp.isInstalled()) {

                // Installed but without KR support: devices passing isSamsungDevice() get the
                // update dialog and NEED_UPDATE_POPUP, while others get the unsupported dialog and
                // fall through to SUCCESS.
                if (deviceChecker.isSamsungDevice()) {
                    showUpdateDialog(context, krApp);
                    return LaunchResult.SSP_NEED_UPDATE_POPUP;
                } else {
                    showUnsupportedDialog(context);
                }
            } else {
                WpLogger.logDebug(TAG, "App " + krApp.getAppType() + " is not installed");
                return LaunchResult.SSP_LAUNCH_SPP_FAIL;
            }
        }

        return LaunchResult.SSP_LAUNCH_SPP_SUCCESS;
    } else {
        WpLogger.logDebug(TAG, "Can't launch application for KR service - supportType = " + supportType);
    }

    return LaunchResult.SSP_LAUNCH_SPP_FAIL;
}

    /**
     * The stored integer maps as 0 to NOT_SUPPORT, 1 to SSP_FULL, 2 to SSP_MINI and anything else
     * to UNKNOWN; saveSupportType writes the inverse, and only the assignment is done under the
     * lock.
     */
    public final void refreshSupportType() {
        int temp = PropertyUtil.getInstance().getKoreaServiceSupportType();
        synchronized (lock) {
            if (temp == 0) {
                supportType = SupportType.NOT_SUPPORT;
            } else if (temp == 1) {
                supportType = SupportType.SSP_FULL;
            } else if (temp == 2) {
                supportType = SupportType.SSP_MINI;
            } else {
                supportType = SupportType.UNKNOWN;
            }
        }
    }

    /**
     * Returns null for every type except SSP_FULL and SSP_MINI, and launchSspApp treats that null
     * as a launch failure.
     */
    public AppInfo getAppInfoForSupportType(SupportType supportType) {
        if (supportType == SupportType.SSP_FULL) {
            return AppStoreVersionManager.getInstance().getAppInfo(MP_FULL);
        } else if(supportType == SupportType.SSP_MINI){
            return AppStoreVersionManager.getInstance().getAppInfo(MP_MINI);
        }
        else{
            return null;
        }

    }

    /**
     * Confirm, dismiss and cancel all do the same thing: broadcast a local system.exit intent and
     * finish every activity in the host's task, so the dialog cannot be closed without leaving.
     * With a null host only the broadcast is sent.
     */
    public void showUnsupportedDialog(final Activity host) {
        ErrorDialogHelper.showDialog(host, 0, R.string.error_unsupported_hostdevice, new DialogCallback() {
            @Override
            public void onConfirm() {
                final Context c = MediatorHolder.getApplicationContext();
                final Intent logout = new Intent("system.exit");
                LocalBroadcastHelper.getInstance(c).sendBroadcast(logout);
                if (host != null) {
                    host.finishAffinity();
                }
            }

            @Override
            public void onDismiss() {
                final Context c = MediatorHolder.getApplicationContext();
                final Intent logout = new Intent("system.exit");
                LocalBroadcastHelper.getInstance(c).sendBroadcast(logout);
                if (host != null) {
                    host.finishAffinity();
                }
            }

            @Override
            public void onCancel() {
                final Context c = MediatorHolder.getApplicationContext();
                final Intent logout = new Intent("system.exit");
                LocalBroadcastHelper.getInstance(c).sendBroadcast(logout);
                if (host != null) {
                    host.finishAffinity();
                }
            }
        });
    }

    /**
     * Always persists the type when a getSupportType success changes it.
     */
    public final void notifyCallback(String actionId, Object result, boolean isSuccess) {
        notifyCallbacks(actionId, result, isSuccess, true);
    }

    /**
     * A successful getSupportType result that is a SupportType different from the cached one
     * replaces it and is saved when notify is true; other results, such as an error message, never
     * touch the cache. Then each queued callback for the action is polled and invoked while the
     * lock is held, which leaves the queue empty so the next query starts a fresh run.
     */
    public final void notifyCallbacks(String actionId, Object result, boolean isSuccess, boolean notify) {
        synchronized (lock) {
            if (TextUtils.equals(actionId, "getSupportType") && isSuccess) {
                if (result instanceof SupportType && supportType != (SupportType) result) {
                    //Refresh the support type
                    supportType = (SupportType) result;
                    if (notify) {
                        saveSupportType();
                    }
                }
            }

            Queue<ResultCallback> requests = pendingCallbacks.get(actionId);
            // No queue means no request was ever registered for this action, so there is nobody to
            // notify.
            if (requests == null) {
                return;
            }
            while (requests.size() > 0) {
                ResultCallback request = requests.poll();
                if (isSuccess) {
                    request.onSuccess(result);
                } else {
                    // Failure results can be any object, so they are converted to text; a
                    // SupportType becomes its enum name.
                    request.onFail(String.valueOf(result));
                }
            }
        }
    }

    /**
     * The value is chosen under the lock but written outside it: NOT_SUPPORT is 0, SSP_FULL is 1,
     * SSP_MINI is 2, and UNKNOWN or NO_KR_SIM is -1.
     */
    public final void saveSupportType() {
        int saveValue;
        synchronized (lock) {
            if (supportType == SupportType.NOT_SUPPORT) {
                saveValue = 0;
            } else if (supportType == SupportType.SSP_FULL) {
                saveValue = 1;
            } else if (supportType == SupportType.SSP_MINI) {
                saveValue = 2;
            } else {
                saveValue = -1;
            }
        }

        PropertyUtil.getInstance().setKoreaServiceSupportType(saveValue);
    }

    /**
     * Logs only for SSP_FULL or SSP_MINI, and refreshes that app's version through
     * AppStoreVersionManager before reading its installed and KR-support flags.
     */
    public final void logSspStatus() {
        if (supportType == SupportType.SSP_FULL || supportType == SupportType.SSP_MINI) {
            AppInfo sspApp;
            if (supportType == SupportType.SSP_FULL) {
                sspApp = AppStoreVersionManager.getInstance().getAppInfo(MP_FULL);
            } else {
                sspApp = AppStoreVersionManager.getInstance().getAppInfo(MP_MINI);
            }

            AppStoreVersionManager.getInstance().refreshAppVersion(sspApp);
            WpLogger.logInfo(TAG, "getSupportType: SSP is " + (sspApp.isInstalled() ? "installed" : "not installed"));
            WpLogger.logInfo(TAG, "getSupportType: SSP is " + (sspApp.isKrServiceSupport() ? "is official" : "stub app"));
        }
    }

    /**
     * Verbose dump of each device input that querySupportType's decision reads, logged once the
     * gear country is known.
     */
    public final void logDeviceInfo() {
        WpLogger.logAsVerbose(TAG, "============================");
        WpLogger.logAsVerbose(TAG, "Gear ISO: " + countryProvider.getGearIso());
        WpLogger.logAsVerbose(TAG, "Phone - " + ((deviceChecker.hasKrSim())?" has KR sim":"not has KR sim"));
        WpLogger.logAsVerbose(TAG, "Phone - " + ((deviceChecker.isSamsungDevice())?"SS device":"not SS device"));
        WpLogger.logAsVerbose(TAG, "Phone - " + ((deviceChecker.isKrModel())?"KR model":"not KR model"));
        WpLogger.logAsVerbose(TAG, "Phone - " + ((deviceChecker.isAppInstalled(MP_FULL))?"SSP Full is installed":"SSP Full is not installed"));
        WpLogger.logAsVerbose(TAG, "============================");
    }

    /**
     * Both buttons dismiss the dialog, and the dismiss listener then finishes the activity's task,
     * so the activity closes after either choice.
     */
    public final void showUpdateDialog(Activity activity, final AppInfo appInfo) {
        SDialog dialog = new SDialog(activity);
        dialog.setMessage(activity.getString(R.string.kr_update_dialog_message, appInfo.getAppName()));
        dialog.setPositiveButtonText(activity.getString(R.string.update_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setAction replaces the package name given to the constructor with ACTION_VIEW,
                // so the target is resolved from the deep-link data URI.
                Intent intent = new Intent(appInfo.getPackageName())
                        .setAction(Intent.ACTION_VIEW)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse("samsungpay://launch?action=aboutsamsungpay"));
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.setNeutralButtonText(activity.getString(R.string.cancel_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finishAffinity();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }



    /**
     * Method to be called by SDK to update SSP / Gear Pay app or both
     *
     * @param appId    appId to update
     * @param callback Callback to notify for result
     */
    public void updateAppNoUI(final String appId, final ResultCallback<Boolean> callback) {
        // This entry point takes exactly one app id, so ALL_APPS is rejected with an exception;
        // updateApps expands ALL_APPS instead.
        if (TextUtils.equals(appId, ServiceCategory.ALL_APPS.toString())) {
            throw new IllegalArgumentException("updateAppNoUI - " + appId + " is not supported in this API. Call sdk::updateApps instead");
        }

        AppType[] appTypes = AppType.toAppTypes(new String[]{appId});
        // Unrecognized ids convert to an empty array, and the method then returns without calling
        // callback.
        if (appTypes.length == 0) {
            WpLogger.logDebug(TAG, "updateAppNoUI - No appType");
            return;
        }

        // Runs without a support-type check or UI and downloads only apps that report an update.
        checkUpdates(appTypes, false, callback);
    }

    /**
     * Method to be called by SDK to update SSP / Gear Pay app or both
     *
     * @param appIds   appId to update
     * @param callback Callback to notify for result
     */
    public void updateApps(String[] appIds, final ResultCallback<Boolean> callback) {
        // An empty array returns without invoking callback.
        if (appIds.length == 0) {
            WpLogger.logDebug(TAG, "updateApps - No appIds");
            return;
        }

        AppType[] temp;
        // Only the first id is compared with ALL_APPS; when it matches, the rest of the array is
        // ignored and the set becomes TPK and CA.
        if (TextUtils.equals(appIds[0], ServiceCategory.ALL_APPS.toString())) {
            temp = new AppType[]{TPK, CA};
        } else {
            temp = AppType.toAppTypes(appIds);
        }

        if (temp.length == 0) {
            WpLogger.logDebug(TAG, "updateApps - No appTypes");
            return;
        }

        final AppType[] appTypes = temp;
        // Updates start only after the support type is known: SSP_FULL uses the requested set, and
        // any other type or a failed query ends without calling callback.
        querySupportType(new ResultCallback<SupportType>() {
            @Override
            public void onSuccess(SupportType supportType) {
                // if support mini only update TPK + Gear Card
                if (supportType == SupportType.SSP_MINI || supportType == SupportType.SSP_FULL) {
                    if (supportType == SupportType.SSP_MINI) {
                        final AppType[] appTypes = {TPK, CA};
                        checkUpdates(appTypes, false, callback);
                    } else {
                        checkUpdates(appTypes, false, callback);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }


    /**
     * An empty gear version selects a push download through startDownload; otherwise an install
     * intent is sent for the TPK.
     */
    public final void updateTpk(Context context, AppInfo tpkApp) {
        if (TextUtils.isEmpty(GearState.getGearVersion())) {
            // Push method
            WpLogger.logInfo(TAG, "updateTpk - Updating Gear Pay app (Tizen) - Push update");
            DownloadAndInstallServiceHelper.startDownload(context, tpkApp);
        } else {
            // Event method
            WpLogger.logInfo(TAG, "updateTpk - Updating Gear Pay app (Tizen) - Event update");
            DownloadAndInstallServiceHelper.sendInstallTpkIntent(context, tpkApp);
        }
    }

    /**
     * With showUpdateOptions true, every requested type's AppInfo is listed whether or not an
     * update is pending, and the download waits on querySupportType. With false, only entries with
     * hasUpdate are kept. TPK is always inserted at index 0 because only the first element is
     * checked before being handed to updateTpk. Example: updates [CA with update, TPK with update,
     * MP_FULL without] give [TPK, CA], so TPK goes to updateTpk and [CA] to startDownload.
     */
    public final void checkUpdates(AppType[] appTypes, final boolean showUpdateOptions, final ResultCallback<Boolean> callback) {
        final Context context = MediatorHolder.getApplicationContext();

        SpayUpdateManager.getAvailableUpdates(appTypes, new SpayUpdateManagerBase.ResultsListener() {
            @Override
            public void onSuccess(boolean isAvailable, AppInfo[] updateAppList) {
                // Proceeds when options are forced, or when updates are reported with a non-null
                // list; otherwise callback receives false.
                if (showUpdateOptions || (isAvailable && updateAppList != null)) {
                    List<AppInfo> appList = new ArrayList<>();
                    if (showUpdateOptions) {
                        // update value to be shown on UI (fake update)
                        for (AppType type : appTypes) {
                            if (type == TPK) {
                                appList.add(0, AppStoreVersionManager.getInstance().getAppInfo(type));
                            } else {
                                appList.add(AppStoreVersionManager.getInstance().getAppInfo(type));
                            }
                        }
                    } else {
                        for (AppInfo uai : updateAppList) {
                            if (uai.hasUpdate()) {
                                if (uai.getAppType() == TPK) {
                                    appList.add(0, uai);
                                } else {
                                    appList.add(uai);
                                }
                            }
                        }
                    }
                    // appList is non-empty inside this branch, so get(0) below stays in range; an
                    // empty list skips downloading but still reports true.
                    if (appList.size() > 0) {
                        WpLogger.logInfo(TAG, "doUpdateApps - Update other apps - size: " + appList.size());
                        if (!showUpdateOptions) {
                            WpLogger.logInfo(TAG, "doUpdateApps - not show update app list");
                            if (appList.get(0).getAppType() == TPK) {
                                updateTpk(context, appList.get(0));
                                appList.remove(0);
                            }
                            // After TPK is removed this array can be empty, for example when TPK
                            // was the only update.
                            AppInfo[] updateList = appList.toArray(new AppInfo[appList.size()]);
                            DownloadAndInstallServiceHelper.startDownload(context, updateList, false);
                        } else {
                            // callback.onSuccess(true) below is called without waiting for this
                            // query's result.
                            querySupportType(new ResultCallback<SupportType>() {
                                @Override
                                public void onSuccess(SupportType supportType) {
                                    if (supportType == SupportType.SSP_FULL) {
                                        WpLogger.logInfo(TAG, "doUpdateApps - SSP_FULL");
                                        if (appList.get(0).getAppType() == TPK) {
                                            updateTpk(context, appList.get(0));
                                            appList.remove(0);
                                        }
                                        AppInfo[] tempAppInfo = appList.toArray(new AppInfo[appList.size()]);
                                        DownloadAndInstallServiceHelper.startDownload(context, tempAppInfo, false);
                                    } else if (supportType == SupportType.SSP_MINI) {
                                        WpLogger.logInfo(TAG, "doUpdateApps - SSP_MINI");
                                        AppInfo[] tempAppInfo = appList.toArray(new AppInfo[appList.size()]);

                                        AppType[] tempApps = new AppType[tempAppInfo.length];
                                        int i = 0;
                                        for (AppInfo app : tempAppInfo) {
                                            tempApps[i++] = app.getAppType();
                                        }
                                        showUnsupportedDialog(MediatorHolder.getActivity());

                                    } else {
                                        WpLogger.logDebug(TAG, "doUpdateApps - Not support KR service");
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    WpLogger.logDebug(TAG, "doUpdateApps - onFail: " + msg);
                                }
                            });
                        }
                    }
                    // Reported as true once this branch is entered, whether or not any download
                    // was started.
                    callback.onSuccess(true);
                } else {
                    WpLogger.logInfo(TAG, "doUpdateApps - No updates");
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed update lookup is only logged, and callback is not called.
                WpLogger.logDebug(TAG, "doUpdateApps - " + msg);
            }
        });

    }
}
