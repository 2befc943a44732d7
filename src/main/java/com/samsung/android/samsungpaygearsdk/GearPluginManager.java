/*
 * Dispatches SDK requests to one of two remote services, a companion service and a gear plugin
 * service, whose handles and connection states are inherited from ConnectionManager2.
 * registerCommonCallback binds whichever of the two is installed. requestMessage first
 * re-registers this app's callback with the companion when the peer reports it lacks one, then
 * switches on the request id. Gear-info and app-update requests prefer the companion when it is
 * installed and otherwise fall back to the gear plugin path, while every other request goes only
 * to the companion. Results reach the caller through commonCallback, and the returned int is a
 * separate status code.
 */
package com.samsung.android.samsungpaygearsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CallerVerifier;
import unnamed.CommonCallback2;
import unnamed.GearInfoCallback;
import unnamed.ServiceCategory;
import unnamed.SdkLog;

public class GearPluginManager extends ConnectionManager2 {
    /**
     * Static, so every instance shares it. handleGetGearInfo reads it in two ways: isoCode gates
     * the request to the "KR" region, and a non-empty gearOsVersion overrides the version reported
     * by the plugin service.
     */
    public static EnablerUtil.HmInfo deviceInfo = new EnablerUtil.HmInfo();

    public GearPluginManager(Context context) {
        super(context);
        logTag = GearPluginManager.class.getSimpleName();
        SdkLog.debug(logTag, logTag);
    }

    /**
     * Creates the manager from the given context on the first call. Later calls return the stored
     * instance and do not use their context argument.
     */
    public static GearPluginManager getInstance(Context context) {

        if (instance == null) {
            instance = new GearPluginManager(context);
        }
        return (GearPluginManager) instance;
    }

    /**
     * Only adds a debug log before delegating, so the result is the base class's.
     */
    @Override
    public boolean resetConnections() {

        SdkLog.debug(logTag, "unregisterCommonCallback");

        return super.resetConnections();
    }

    /**
     * Answers a getGearInfo request. If the companion is installed, the request is forwarded to
     * it; if its handle is not bound yet, a bind is started and 5 is returned without sending
     * anything. On every other path the answer goes through commonCallback and the method returns
     * 2, so the return value does not tell success from failure.
     */
    public final int handleGetGearInfo(final Bundle extras) throws RemoteException {
        if (CallerVerifier.isCompanionInstalled(context)) {
            RequestToGearInterface requestToGear = companionService;
            if (requestToGear != null) {
                return requestToGear.getGearInfo(extras);
            } else {
                bindCompanionService();
                return 5;
            }
        }

        // Neither companion nor gear plugin is installed: the caller's extras are logged and sent
        // back as a successful result without contacting any service.
        if (!CallerVerifier.isGearPluginInstalled(context)) {
            Bundle gearInfo = new Bundle();
            gearInfo.putBoolean("companionServiceInstalled", false);
            gearInfo.putBoolean("isServiceEnabled", false);

            if (extras != null) {
                for (String key : extras.keySet()) {
                    String value = "" + extras.get(key);
                    SdkLog.debugIfEnabled(logTag, "##### " + key + " : " + value);
                }
            }

            commonCallback.notifyResult("getGearInfo", true, extras);
            return 2;
        }

        try {

            // Region gate: the upper-cased isoCode must equal "KR", so "kr" passes. An empty or
            // different code marks the service disabled in extras and reports failure.
            if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.isoCode)
                || !TextUtils.equals(deviceInfo.isoCode.toUpperCase(), "KR")) {

                SdkLog.error(logTag, "Gear is not KR - " + deviceInfo.isoCode);
                extras.putBoolean("isServiceEnabled", false);
                commonCallback.notifyResult("getGearInfo", false, extras);

                return 2;
            }

            if (gearPluginService == null) {
                SdkLog.error(logTag, "mGearPluginService == null");
                commonCallback.notifyResult("getGearInfo", false, extras);
                return 2;
            }

            // fetchGearInfo works asynchronously. The listener fills the caller's extras later and
            // sends the success result, while the boolean returned here only says whether the
            // request was accepted.
            boolean gmResult2 = gearPluginService.fetchGearInfo(new GearInfoCallback.Listener() {
                @Override
                public void onResult(int gmResultCode, Bundle gmResultData) {
                    // If no callback is registered when the listener fires, the result is dropped
                    // without any notification.
                    if (commonCallback != null) {

                        String currentGearOSversion;
                        // The stored device version takes precedence over the plugin's
                        // gearPlatformVersion. Both it and the minimum version are only logged,
                        // and binaryUpdateRequired is always set to false.
                        if (!TextUtils.isEmpty(deviceInfo.gearOsVersion)) {
                            currentGearOSversion = deviceInfo.gearOsVersion;
                        } else {
                            currentGearOSversion = gmResultData.getString("gearPlatformVersion");
                        }

                        String minRequiredGearOSversion = gmResultData.getString("minimumRequiredVersion");
                        SdkLog.debug(logTag, "getGearInfo - current OS: " + currentGearOSversion
                            + " - min OS: " + minRequiredGearOSversion);

                        extras.putBoolean("companionServiceInstalled",
                            CallerVerifier.isCompanionInstalled(
                                context));
                        extras.putString("model", gmResultData.getString("model"));
                        extras.putString("modelName", gmResultData.getString("modelName"));
                        extras.putBoolean("binaryUpdateRequired", false);
                        String hashedSerial = gmResultData.getString("HashedSerialNumber");
                        boolean isServiceEnabled = gmResultData.getBoolean("isServiceEnabled");
                        boolean hasModel = !TextUtils.isEmpty(gmResultData.getString("model"));
                        boolean hasModelName = !TextUtils.isEmpty(gmResultData.getString("modelName"));
                        // A device counts as valid only when both model and modelName are
                        // non-empty. For example, model "X" with an empty modelName blanks
                        // HashedSerialNumber and forces isServiceEnabled to false, even if the
                        // plugin reported true.
                        if (!(hasModel && hasModelName)) {
                            hashedSerial = "";
                            isServiceEnabled = false;
                        }
                        extras.putString("HashedSerialNumber", hashedSerial);
                        extras.putBoolean("isServiceEnabled", isServiceEnabled);
                        if (extras != null) {
                            for (String key : extras.keySet()) {
                                String value = "" + extras.get(key);
                                SdkLog.debugIfEnabled(logTag, "##### " + key + " : " + value);
                            }
                        }

                        commonCallback.notifyResult("getGearInfo", true, extras);
                        return;
                    }
                }
            });

            // A rejected request is reported as a failure here, and the method returns 2 as on the
            // other paths.
            if (!gmResult2) {
                SdkLog.error(logTag, "gmResult2 == false");
                commonCallback.notifyResult("getGearInfo", false, extras);
                return 2;
            }

        } catch (RemoteException e) {
            // Remote failures inside this block become a failure notification instead of
            // propagating. Only the companion call at the top of the method can still throw the
            // declared RemoteException.
            SdkLog.warn(logTag, e.toString());
            commonCallback.notifyResult("getGearInfo", false, extras);
            return 2;
        }

        return 2;
    }

    /**
     * Handle app install command
     *
     * @param extras Bundle
     * @return result code
     * @throws RemoteException exception
     */
    public final int doUpdateApp(Bundle extras) throws RemoteException {
        SdkLog.debug(logTag, "doUpdateApp");
        if (CallerVerifier.isCompanionInstalled(context)) {
            RequestToGearInterface requestToGear = companionService;
            if (requestToGear != null) {
                requestToGear.updateApp(extras);
            } else {
                bindCompanionService();
                return 5;
            }
        } else {
            String appId = extras.getString("appId");
            SdkLog.debug(logTag, "doUpdateApp - Install app by Gear Plugin - " + appId);
            // Without the companion, the bundle's appId is passed alone, as a one-element array,
            // to the installer.
            GearPluginInstaller.getInstance(context).installApps(new String[] {appId});
        }

        return 2;
    }

    /**
     * Handle apps install command
     * @param extras Bundle
     * @return result code
     * @throws RemoteException exception
     */
    public final int doUpdateApps(Bundle extras) throws RemoteException {
        // A missing appIds array is treated as empty, which skips both reorder steps and passes an
        // empty list onward.
        String[] serviceList = extras.getStringArray("appIds");
        if (serviceList == null) {
            serviceList = new String[]{};
        }
        SdkLog.debug(logTag, "doUpdateApps - " + Arrays.toString(serviceList));

        // Runs only for lists of more than one element. List.remove(Object) drops just the first
        // match before CA is appended; for example, [CA, A, B] becomes [A, B, CA].
        if (serviceList.length > 1 && CallerVerifier.containsService(ServiceCategory.CA, serviceList)) {
            // Move CA to the last position
            SdkLog.debug(logTag, "doUpdateApps - move CA to the last position");
            List<String> serviceElements = new ArrayList<String>(java.util.Arrays.asList(serviceList));
            serviceElements.remove(ServiceCategory.CA.toString());
            serviceElements.add(ServiceCategory.CA.toString());
            serviceList = serviceElements.toArray(new String[serviceElements.size()]);
        }
        // The CA reordering above applies to both the companion path and the installer path below.
        if (CallerVerifier.isCompanionInstalled(context)) {
            RequestToGearInterface requestToGear = companionService;
            if (requestToGear != null) {
                SdkLog.debug(logTag, "Update app list");
                // The reordered array is written back into extras so the companion receives CA in
                // the last position.
                extras.putStringArray("appIds", serviceList);
                requestToGear.updateApps(extras);
            } else {
                bindCompanionService();
                return 5;
            }
        } else {
            // Without the companion, the GEAR_OS entry is dropped before installing, but only when
            // the list has more than one element. A list holding only GEAR_OS still reaches the
            // installer.
            if (serviceList.length > 1 && CallerVerifier.containsService(ServiceCategory.GEAR_OS, serviceList)) {
                // Do not allow GEAR OS update from GearPlugin
                List<String> serviceElements = new ArrayList<String>(Arrays.asList(serviceList));
                for (String serviceName : serviceElements) {
                    if (ServiceCategory.GEAR_OS.toString().equals(serviceName)) {
                        // Breaking right after the removal is required, because continuing to
                        // iterate over the list just modified would throw
                        // ConcurrentModificationException. As a result, only the first GEAR_OS
                        // entry is removed.
                        serviceElements.remove(serviceName);
                        break;
                    }
                }

                serviceList = serviceElements.toArray(new String[serviceElements.size()]);
            }
            GearPluginInstaller.getInstance(context).installApps(serviceList);
        }

        return 2;
    }

    /**
     * Tasks the gear plugin can serve (gear info, app updates, or no current task) are ready when
     * either service is connected; any other task needs the companion. The base isReady is called,
     * but its result is not used.
     */
    @Override
    public boolean isReady() {
        super.isReady();
        boolean ready;
        String currentTask = getCurrentTaskName();

        switch (currentTask) {
            case "getGearInfo":
            case "updateApp":
            case "updateApps":
            case "":
                ready = gearPluginStatus == ConnectStatus.CONNECTED ||
                    companionStatus == ConnectStatus.CONNECTED;
                break;

            default:
                ready = companionStatus == ConnectStatus.CONNECTED;
                break;
        }

        // Each disconnected service is logged on its own line, so a companion-only task can also
        // log the plugin as disconnected.
        if (!ready) {
            if (gearPluginStatus != ConnectStatus.CONNECTED) {
                SdkLog.error(logTag, "GearPlugin service is not connected");
            }
            if (companionStatus != ConnectStatus.CONNECTED) {
                SdkLog.error(logTag, "CA service is not connected");
            }
        }

        return ready;
    }

    /**
     * Binds each installed service. If an installed service fails to bind, the first failure sets
     * pendingReconnect, schedules a reconnect and still returns true. A failure while
     * pendingReconnect is already set clears the flag and returns false, so two failing calls in a
     * row end in false. With neither service installed, it returns false.
     */
    @Override
    public boolean registerCommonCallback(CommonCallback2 commonCallback) {
        super.registerCommonCallback(commonCallback);
        boolean gearPluginInstalled = CallerVerifier.isGearPluginInstalled(context);
        boolean gearPluginServiceBound = false;
        if (gearPluginInstalled) {
            gearPluginServiceBound = bindGearPluginService();
        }
        boolean companionInstalled = CallerVerifier.isCompanionInstalled(context);
        boolean companionServiceBound = false;
        if (companionInstalled) {
            companionServiceBound = bindCompanionService();
        }
        if (gearPluginInstalled || companionInstalled) {
            if ((gearPluginInstalled && !gearPluginServiceBound) ||
                (companionInstalled && !companionServiceBound)) {
                if (pendingReconnect) {
                    pendingReconnect = false;
                    return false;
                } else {
                    pendingReconnect = true;
                    scheduleReconnect();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Dispatches on requestId after refreshing the companion's copy of this app's callback. Most
     * ids need the companion handle and leave result at 0 when it is null. updateApp, updateApps
     * and getGearInfo go through the handlers above, and getGearDeviceInfo does nothing and
     * returns 0.
     */
    @Override
    public int requestMessage(String requestId, Bundle extras) {
        int result = 0;
        super.requestMessage(requestId, extras);
        try {
            // update companion service
            RequestToGearInterface companionService = this.companionService;
            if (companionService != null) {
                final int queryResult = companionService.queryByName(context.getPackageName());
                // queryByName returning 0 only logs. Returning 2 re-sends callbackStub with a
                // version bundle, so the peer holds this app's callback before the request
                // arrives. Any other value needs no action.
                if (queryResult == 0) {
                    SdkLog.debug(logTag, "CaService hasn't hasCallback API");
                } else if (queryResult == 2) {
                    // update callback
                    SdkLog.debug(logTag, "peer hasn't my callback. re-register using saved callback");
                    Bundle bundle = new Bundle();
                    bundle.putString("version", "1.1.1.0");
                    companionService.sendRequest(context.getPackageName(), callbackStub, bundle);
                }
            }

        } catch (RemoteException e) {
            SdkLog.warn(logTag, e.toString());
        }

        try {
            switch(requestId) {
                case "checkAppsVersion":
                    if (companionService != null) {
                        result = companionService.checkAppsVersion(null);
                        break;
                    }
                    break;
                case "getUpdateInfo":
                    if (companionService != null) {
                        result = companionService.getUpdateInfo(extras);
                        break;
                    }
                    break;
                case "updateApps":
                    result = doUpdateApps(extras);
                    break;
                case "updateApp":
                    result = doUpdateApp(extras);
                    break;
                case "getGearPayAppState":
                    if (companionService != null) {
                        result = companionService.getGearPayAppState(null);
                        break;
                    }
                    break;
                case "validateGearDevice":
                    if (companionService != null) {
                        result = companionService.validateGearDevice(extras);
                        break;
                    }
                    break;
                case "getGearDeviceInfo":
                    break;
                case "requestGearPrivacyLock":
                    if (companionService != null) {
                        result = companionService.requestGearPrivacyLock(null);
                        break;
                    }
                    break;
                case "putCLOList":
                    if (companionService != null) {
                        result = companionService.putCLOList(extras);
                        break;
                    }
                    break;
                case "putCardMetaDataList":
                    if (companionService != null) {
                        result = companionService.putCardMetaDataList(extras);
                        break;
                    }
                    break;
                case "deleteCardMetaData":
                    if (companionService != null) {
                        result = companionService.deleteCardMetaData(extras);
                        break;
                    }
                    break;
                case "changeCardNickName":
                    if (companionService != null) {
                        result = companionService.changeCardNickName(extras);
                        break;
                    }
                    break;
                case "resetData":
                    if (companionService != null) {
                        result = companionService.resetData(extras);
                        break;
                    }
                    break;
                case "reportBug":
                    if (companionService != null) {
                        result = companionService.reportBug(null);
                        break;
                    }
                    break;
                case "getGearInfo":
                     result = handleGetGearInfo(extras);
                    break;
                case "endPayment":
                    if (companionService != null) {
                        result = companionService.endPayment(extras);
                        break;
                    }
                    break;
                case "releaseDozeMode":
                    if (companionService != null) {
                        result = companionService.releaseDozeMode(null);
                        break;
                    }
                    break;
                case "cancelRegisterCard":
                    if (companionService != null) {
                        result = companionService.cancelRegisterCard(null);
                        break;
                    }
                    break;
                case "makeCALog":
                    if (companionService != null) {
                        result = companionService.makeCALog(null);
                        break;
                    }
                    break;
                case "getUsingMobileDataExpiryTime":
                    if (companionService != null) {
                        result = companionService.getUsingMobileDataExpiryTime(null);
                        break;
                    }
                    break;
                case "startCAActivity":
                    if (companionService != null) {
                        result = companionService.startCAActivity(extras);
                        break;
                    }
                    break;
                // Unknown ids report error 6600 through commonCallback, when one is registered,
                // and return 2.
                default:
                    if (commonCallback != null) {
                        Bundle resultData = new Bundle();
                        resultData.putInt("errorCode", 6600);
                        resultData.putString("errorMessage", "PEER SDK VERSION IS LOW");
                        commonCallback.notifyResult(requestId, false, resultData);
                    }
                    result = 2;
                    break;
            }
        } catch(DeadObjectException de) {
            //deal with service connection
            SdkLog.warn(logTag, de.getMessage());
            // DeadObjectException is a subclass of RemoteException, so it has to be caught before
            // the general handler. This is the only case that triggers a reconnect, and result
            // keeps the value it had before the throw.
            reconnectService();
        } catch(Exception e) {
            // Any other failure, including a RemoteException from the handlers, is logged and
            // swallowed.
            SdkLog.warn(logTag, e.getMessage());
        }

        return result;
    }
}
