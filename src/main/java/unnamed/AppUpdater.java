/*
 * Starts app updates after checking device state. Call outcomes go out through sendResult and
 * per-app progress through sendAppStateUpdate. updateAppsIfAvailable first screens power saving
 * and readiness, possibly through DeviceConditionChecker, then hands off to updateApps2, which
 * runs its check inside RetryScheduler. Each attempt needs a known base URL and then readiness. It
 * then splits the GEAR_OS id off to requestFOTA and passes any other ids to KrServiceInspector.
 * The codes seen here are 1005 for power saving, 6601 for a failed condition check, 6603 when
 * readiness fails and 1000 on timeout.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.GetBaseURLHub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AppUpdater extends AppInstallStatusReceiverBase {
    public static final String TAG24 = "r8";

    /**
     * Exact, case-sensitive match. An empty array gives false, and a null appId throws
     * NullPointerException.
     */
    public final boolean containsApp(String appId, String[] appIds) {
        for (String id : appIds) {
            if (appId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null appIds only logs a warning, with no result sent. Otherwise the attempt runs through
     * RetryScheduler with 5 and 5000 ms, and a timeout sends result 1000 with an empty message.
     */
    public final void updateApps2(Context context, String from, String[] appIds) {
        if (appIds == null) {
            WpLogger.logWarning(TAG24, "appIds is null");
        } else {
            RetryScheduler.schedule(from, 5, 5000L, new RetryScheduler.Callback() {

                @Override
                public void onTimeout() {
                    WpLogger.logDebug(AppUpdater.TAG24, "[ACCESSORY_SERVICE] updateApps - timeout");
                    AppUpdater.this.sendResult("updateApps", 1000, "");
                }

                @Override
                public boolean onAttempt(int num) {
                    // Both values are read once per attempt for the log lines. The branch at the
                    // else-if reads them again before it decides.
                    CountryISOSelector.Result available = CountryISOSelector.checkKrGear(context);
                    int isServiceEnabled = PropertyUtil.getInstance().getEnable();
                    WpLogger.logInfo(AppUpdater.TAG24, "updateApps - accessary available = " + available);
                    WpLogger.logInfo(AppUpdater.TAG24, "updateApps - isServiceEnabled = " + isServiceEnabled);
                    // With no base URL yet, the attempt fires a base URL request whose callbacks
                    // do nothing, and returns false at once without sending a result. Only a later
                    // attempt that finds getBaseUrl non-empty can go on.
                    if (TextUtils.isEmpty(NetworkVariable.getBaseUrl())) {
                        GetBaseURLHub.requestBaseURL(new GetBaseURLHub.Listener() {
                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                        return false;
                    } else if (available != CountryISOSelector.Result.TRUE || isServiceEnabled != 1) {
                        // Not ready splits two ways. If a fresh check gives UNKNOWN, or enable is
                        // not 1, the attempt returns false with no result. Otherwise the country
                        // result is definite but not TRUE while enable is 1, and 6603 is sent with
                        // true returned. For example, available UNKNOWN with enable 1 returns
                        // false.
                        if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.UNKNOWN || PropertyUtil.getInstance().getEnable() != 1) {
                            return false;
                        }
                        WpLogger.logInfo(AppUpdater.TAG24, "[ACCESSORY_SERVICE] updateApps - not for accessary mode");
                        AppUpdater.this.sendResult("updateApps", 6603, "");
                        return true;
                    } else {
                        String[] remainingIds;
                        if (AppUpdater.this.containsApp(ServiceCategory.GEAR_OS.toString(), appIds)) {
                            // Only the first GEAR_OS entry is removed. The break right after
                            // remove keeps the iterator from calling next on a list it no longer
                            // tracks. For example, [GEAR_OS, a, GEAR_OS] leaves [a, GEAR_OS] in
                            // remainingIds.
                            List arrayList = new ArrayList(Arrays.asList(appIds));
                            Iterator it = arrayList.iterator();
                            while (true) {
                                if (it.hasNext()) {
                                    String appId = (String) it.next();
                                    if (ServiceCategory.GEAR_OS.toString().equals(appId)) {
                                        arrayList.remove(appId);
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            HostManagerRequester.getInstance().requestFOTA();
                            // GEAR_OS is marked with state 2 right after the FOTA request and
                            // never reaches KrServiceInspector.
                            AppUpdater.sendAppStateUpdate(ServiceCategory.GEAR_OS.toString(), 2);
                            remainingIds = (String[]) arrayList.toArray(new String[arrayList.size()]);
                        } else {
                            remainingIds = appIds;
                        }
                        // If GEAR_OS was the only id, nothing is left to send, and the attempt
                        // still returns true.
                        if (remainingIds.length > 0) {
                            final String[] idsToUpdate = remainingIds;
                            KrServiceInspector.getInstance().updateApps(remainingIds, new ResultCallback6<Boolean>() {

                                @Override
                                public void onSuccess(Boolean result) {
                                    WpLogger.logInfo(AppUpdater.TAG24, "updateApps() - has update: " + result);
                                    // A false result marks every id sent with state 3, the same as
                                    // onFail. A true result sends no state from here.
                                    if (!result) {
                                        for (String appId : idsToUpdate) {
                                            AppUpdater.sendAppStateUpdate(appId, 3);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    WpLogger.logDebug(AppUpdater.TAG24, "updateApps() - error: " + message);
                                    for (String appId : idsToUpdate) {
                                        AppUpdater.sendAppStateUpdate(appId, 3);
                                    }
                                }
                            });
                        }
                        return true;
                    }
                }
            });
        }
    }

    public void updateAppsIfAvailable(final Context context, final String... appIds) {
        if (PowerSaveChecker.getInstance().isPowerSavingOn()) {
            sendResult("updateApps", 1005, "GEAR_POWER_SAVING_ON");
        } else if (CountryISOSelector.checkKrGear(context) != CountryISOSelector.Result.TRUE || PropertyUtil.getInstance().getEnable() != 1) {
            DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {

                @Override
                public void onSuccess() {
                    AppUpdater.this.updateApps2(context, "[ACCESSORY_SERVICE] updateApps", appIds);
                }

                @Override
                public void onFail(String message) {
                    AppUpdater.this.sendResult("updateApps", 6601, message);
                }
            });
        } else {
            updateApps2(context, "[ACCESSORY_SERVICE] updateApps", appIds);
        }
    }
}
