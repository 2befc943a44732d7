/*
 * Gathers version names of the watch manager, its plugin, the companion service package id and the
 * watch pay app, then hands them in a Bundle to ReceiveFromMobileService callbacks under
 * "checkAppsVersion". checkVersions first gates on power saving and device conditions.
 * checkAppsVersion reads the local package versions, then greets the watch through
 * GearHelloDispatcher under a named RetryScheduler schedule to learn the pay app version. One
 * Bundle is filled across these steps and shared by every attempt and callback.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

public class AppVersionChecker extends BaseAccessoryService {
    public static final String TAG = "x6";

    public void checkVersions(final Context context, String... versions) {
        // Power saving fails with code 1005 and runs no check; a Korean watch with the property
        // enabled skips DeviceConditionChecker, and otherwise a failed condition check is
        // forwarded with code 6601 and its reason.
        if (PowerSaveChecker.getInstance().isPowerSavingOn()) {
            notifyError("checkAppsVersion", 1005, "GEAR_POWER_SAVING_ON");
        } else if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE && PropertyUtil.getInstance().getEnable() == 1) {
            checkAppsVersion(context);
        } else {
            DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
                @Override
                public void onFail(String reason) {
                    notifyError("checkAppsVersion", 6601, reason);
                }

                @Override
                public void onSuccess() {
                    checkAppsVersion(context);
                }
            });
        }

    }

    public static void checkAppsVersion(Context context) {
        Logger2.logInfo(TAG, "called");
        final String companionServicePackageId = DeviceUtil.getPackageId();
        PackageManager pm = context.getPackageManager();
        final Bundle bundle = new Bundle();

        // If either package is missing, getPackageInfo throws before anything is put or scheduled,
        // so the failure is notified with a still empty bundle.
        try {
            String gearManagerPackageId = "com.samsung.android.app.watchmanager";
            String gearPluginPackageId = "com.samsung.android.gearoplugin";
            String gearManagerVersion = pm.getPackageInfo(gearManagerPackageId, PackageManager.GET_META_DATA).versionName;
            String gearPluginVersion = pm.getPackageInfo(gearPluginPackageId, PackageManager.GET_META_DATA).versionName;
            bundle.putBoolean("companionServiceInstalled", true);
            bundle.putString("gearManager", gearManagerVersion);
            bundle.putString("gearPlugin", gearPluginVersion);
            bundle.putString("companionService", companionServicePackageId);
            // The schedule is named so the hello success callback can cancel it by the same name
            // once the versions have been delivered.
            RetryScheduler.schedule("doCheckAppsVersion", 3, 3000L, new RetryScheduler.Callback() {
                @Override
                public boolean onAttempt(int retryCount) {
                    GearHelloDispatcher.getInstance().sendHello(new AccessoryHelloListener() {
                        @Override
                        public void handleSuccess(Object response) {
                            Logger2.logInfo(TAG, "GearHelloDispatcher - onSuccess");
                            String gearPayAppVersion = GearState.getGearVersion();
                            // A digits-only version from the watch is passed through
                            // PackageUtil.formatPackageVersion; an empty or non-numeric value is
                            // sent unchanged.
                            if (!TextUtils.isEmpty(gearPayAppVersion) && TextUtils.isDigitsOnly(gearPayAppVersion)) {
                                gearPayAppVersion = PackageUtil.formatPackageVersion(gearPayAppVersion);
                            }

                            bundle.putString("gearPayApp", gearPayAppVersion);
                            ReceiveFromMobileService.notifyCallbacks("checkAppsVersion", true, bundle);
                            RetryScheduler.cancel("doCheckAppsVersion");
                        }

                        @Override
                        public void handleFailure(String origin) {
                            Logger2.logDebug(TAG, "doCheckAppsVersion - onFail - " + origin);
                        }
                    });
                    // Returns false right after sending the hello, without waiting for its reply;
                    // completion is signalled only by the success callback cancelling the
                    // schedule.
                    return false;
                }

                @Override
                public void onTimeout() {
                    Logger2.logDebug(TAG, "GearHelloDispatcher - timeout");
                    // The timeout path reports false with an empty pay app version, keeping the
                    // versions already put in the bundle.
                    bundle.putString("gearPayApp", "");
                    ReceiveFromMobileService.notifyCallbacks("checkAppsVersion", false, bundle);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logDebug(TAG, "doCheckAppsVersion : " + e);
            ReceiveFromMobileService.notifyCallbacks("checkAppsVersion", false, bundle);
        }

    }
}
