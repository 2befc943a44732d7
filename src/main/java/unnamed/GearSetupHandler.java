/*
 * Runs a staged gear setup. scheduleNetworkSetup waits for the power-saving state, then
 * sendNetworkVariable stores a network variable and asks for gear info, and GearInfoCallback and
 * PolicyCallback lead into step 2 (requestEnablerInfo) and step 3 (getGearInfo). Step 2 records
 * the enabler result as PropertyUtil's enable value, which later decides whether step 2 is skipped
 * and whether getGearInfoBundle schedules initGearSdk. Step 3 either answers from the locally
 * built bundle or contacts the gear first. Results are reported under the name "getGearInfo"
 * through notifyCallbacks or sendError, or handed to AccessoryStateChecker.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.network.networkhelper.NetworkVariableKr;
import com.samsung.android.samsungpay.gear.common.provider.AccessoryConnectionManager;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.preference.SavedGearInfo;
import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

import java.util.HashMap;
import java.util.Objects;

public class GearSetupHandler extends BaseAccessoryService {
    public static final String TAG = "h7";

    public static String getTag() {
        return TAG;
    }

    public static Bundle fetchGearInfoBundle(GearSetupHandler handler) {
        return handler.getGearInfoBundle();
    }

    public void sendNetworkVariable(final boolean needsToCheckGearInfo, String networkVariable, int requestType, String source, final String sourceWhere) {
        try {
            // Protocol.valueOf throws IllegalArgumentException when source names no enum constant;
            // the catch only prints it, so the gear info request below is still sent.
            NetworkVariableKr.setVariable(NetworkVariable.Protocol.valueOf(source), networkVariable, requestType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HostManagerRequester.getInstance().getInfoOfGearForHM(new GearInfoCallback(this, needsToCheckGearInfo, sourceWhere));
    }

    /**
     * Compares the serial in the gear info map with the stored one. A first serial is stored and
     * applied, an unchanged one changes nothing, and a different one is stored before local data
     * is cleared and the country selection reset. A missing or empty serial returns at once and
     * leaves everything as it was.
     */
    public void checkDeviceSerial(HashMap<String, String> gearInfoMap) {
        if (!gearInfoMap.containsKey("serialNumber") || TextUtils.isEmpty(gearInfoMap.get("serialNumber"))) {
            WpLogger.logInfo(TAG, "checkDeviceSerial - Serial number not found");
            return;
        }
        String newSerial = gearInfoMap.get("serialNumber");
        String oldSerial = GearPreferences.getInstance().getGearDeviceSerial();
        if (TextUtils.isEmpty(oldSerial)) {
            WpLogger.logInfo(TAG, "checkDeviceSerial - Previous serial number not stored");
            GearPreferences.getInstance().setGearDeviceSerial(newSerial);
            SpayCommonUtils.applyDeviceInfo(gearInfoMap);
        } else if (TextUtils.equals(oldSerial, newSerial)) {
            WpLogger.logInfo(TAG, "checkDeviceSerial - Device is not chagned");
        } else {
            WpLogger.logInfo(TAG, "checkDeviceSerial - serial is changed");
            GearPreferences.getInstance().setGearDeviceSerial(newSerial);
            // The reset flag is set only when isSupported returns false for the app context.
            if (!SamsungPayRequester.isSupported(MediatorHolder.getAppContext())) {
                PropertyUtil.getInstance().setGearDeviceReset(true);
            }
            ResetUtil.clearDataDefault(MediatorHolder.getAppContext(), 8, false, false);
            SpayCommonUtils.applyDeviceInfo(gearInfoMap);
            CountryISOSelector.reset();
        }
    }

    /**
     * Static entry used by GearInfoCallback and PolicyCallback to enter step 2.
     */
    public static void proceedStep2(GearSetupHandler handler, boolean needsToCheckGearInfo, String sourceWhere) {
        handler.requestEnablerInfo(needsToCheckGearInfo, sourceWhere);
    }

    public final void requestEnablerInfo(final boolean needsToCheckGearInfo, final String sourceWhere) {
        WpLogger.logInfo(TAG, "step2");
        // Step 2 asks for the enabler only while the enable value is not 1; once an answer of "01"
        // has set it to 1, later runs go straight to step 3 with the caller's flag.
        if (PropertyUtil.getInstance().getEnable() != 1) {
            HostManagerRequester.getInstance().requestEnabler(new HostRequestListener() {
                @Override
                public void onComplete(Object result) {
                    EnablerInfo object = (EnablerInfo) result;
                    WpLogger.logInfo(GearSetupHandler.TAG, "requestEnablerInfo::" + object.toString());
                    String type = object.getResultCode();
                    // Only "01" keeps the caller's needsToCheckGearInfo. "02", any other code and
                    // a failed request all enter step 3 with false, so the gear is not contacted
                    // in those cases.
                    if ("01".equals(type)) {
                        PropertyUtil.getInstance().setEnable(1);
                        // This stored minimum is what getGearInfo compares the connected gear's
                        // platform version against.
                        GearPreferences.getInstance().setMinimumGearPlatformVersion(object.getMinPlatformVersion());
                        GearSetupHandler.proceedStep3(GearSetupHandler.this, needsToCheckGearInfo, sourceWhere);
                    } else if ("02".equals(type)) {
                        PropertyUtil.getInstance().setEnable(2);
                        GearSetupHandler.proceedStep3(GearSetupHandler.this, false, sourceWhere);
                    } else {
                        PropertyUtil.getInstance().setEnable(0);
                        GearSetupHandler.proceedStep3(GearSetupHandler.this, false, sourceWhere);
                    }
                    WpLogger.logInfo(GearSetupHandler.TAG, "step2 result :" + type);
                }

                @Override
                public void onFailed(String reason, Object result) {
                    WpLogger.logInfo(GearSetupHandler.TAG, "[ACCESSORY_SERVICE] checkEnabler Fail : " + reason);
                    GearSetupHandler.proceedStep3(GearSetupHandler.this, false, sourceWhere);
                }
            });
            return;
        }
        WpLogger.logInfo(TAG, "step2 skip");
        getGearInfo(needsToCheckGearInfo, sourceWhere);
    }

    public static void proceedStep3(GearSetupHandler handler, boolean needsToCheckGearInfo, String sourceWhere) {
        handler.getGearInfo(needsToCheckGearInfo, sourceWhere);
    }

    public final void getGearInfo(boolean needsToCheckGearInfo, final String sourceWhere) {
        WpLogger.logInfo(TAG, "step3 - needGearInfo : " + needsToCheckGearInfo);
        SavedGearInfo saved = GearPreferences.getInstance().getGearInfo();
        String minVersion = GearPreferences.getInstance().getMinimumGearPlatformVersion();
        String connectedGearVersion = saved.gearPlatformVersion;
        // When isLatestVersion accepts the saved gear version against the stored minimum, the gear
        // contact is turned off whatever the caller asked.
        if (PackageUtil.isLatestVersion(minVersion, connectedGearVersion)) {
            needsToCheckGearInfo = false;
            WpLogger.logInfo(TAG, "MinPlatform Ver : " + minVersion + " / GearInfoHM Ver : " + connectedGearVersion);
        }
        if (needsToCheckGearInfo) {
            WpLogger.logInfo(TAG, "connect to gear");
            // Power saving ends the flow with 1005 before any hello is sent.
            if (PowerSaveChecker.getInstance().isPowerSavingMode()) {
                WpLogger.logInfo(TAG, "Gear power saving mode");
                sendError("getGearInfo", 1005, "GEAR_POWER_SAVING_ON");
                return;
            }
            GearHelloDispatcher.getInstance().sendHello(new AccessoryHelloListener() {
                @Override
                public void handleSuccess(Object responseData) {
                    // Interface version 3 or higher hands over to AccessoryStateChecker; older
                    // gears are answered from the local bundle, as in the no-contact path below.
                    if (GearInterfaceHelper.checkGearInterfaceVersion(GearState.getGearVersion()) >= 3) {
                        AccessoryStateChecker.checkState(sourceWhere, new AccessoryCallbackHandler());
                    } else {
                        Bundle result = GearSetupHandler.this.getGearInfoBundle();
                        // The success flag is false only when the bundle's errorCode is the string
                        // "6601"; a bundle with no errorCode counts as success.
                        ReceiveFromMobileService.notifyCallbacks("getGearInfo", !Objects.equals(result.getString("errorCode"), String.valueOf(6601)), result);
                    }
                }

                @Override
                public void handleFailure(String errorText) {
                    WpLogger.logDebug(GearSetupHandler.TAG, "getGearInfoFromPA - onFail - " + errorText);
                    // Any error other than "Timeout" keeps 6601. A timeout maps the connection
                    // state: state 1 gives 1001, state 4 gives 1002, and any other state, such as
                    // 2, gives 1000.
                    int errorCode = 6601;
                    if (TextUtils.equals("Timeout", errorText)) {
                        int connectionState = SapConnectionUtil.getConnectionState();
                        if (connectionState == 1) {
                            errorCode = 1001;
                        } else if (connectionState != 4) {
                            errorCode = 1000;
                        } else {
                            errorCode = 1002;
                        }
                    }
                    GearSetupHandler.this.sendError("getGearInfo", errorCode, errorText);
                }
            });
            return;
        }
        // No gear contact is needed, so the current bundle is reported at once.
        Bundle result = getGearInfoBundle();
        ReceiveFromMobileService.notifyCallbacks("getGearInfo", !Objects.equals(result.getString("errorCode"), String.valueOf(6601)), result);
    }

    /**
     * Each call builds a fresh bundle and, while enable is 1, queues another initGearSdk run with
     * a delay of 3000 under TAG.
     */
    public final Bundle getGearInfoBundle() {
        Bundle bundle = SapConnectionUtil.buildGearInfo();
        if (PropertyUtil.getInstance().getEnable() == 1) {
            DelayedTaskRunner.runDelayed(TAG, 3000L, new Runnable() {
                @Override
                public final void run() {
                    GearSetupHandler.initGearSdk();
                }
            });
        }
        return bundle;
    }

    public static void initGearSdk() {
        // Does nothing when the accessory is not connected at the time the delayed task runs.
        if (AccessoryConnectionManager.getInstance().isConnected()) {
            AccessoryHelloSender.send(MediatorHolder.getAppContext(), new AccessoryCallbackHandler());
        }
    }

    /**
     * data must hold at least five strings: a boolean, the network variable, an integer request
     * type, a Protocol constant name and the source. Index 2 must parse as an int, or
     * Integer.valueOf throws inside the callback.
     */
    public void scheduleNetworkSetup(Context context, String... data) {
        PowerSaveChecker.getInstance().requestPowerSavingState(new HostRequestListener() {
            @Override
            public void onComplete(Object result) {
                GearSetupHandler gearSetupHandler = GearSetupHandler.this;
                boolean booleanValue = Boolean.valueOf(data[0]).booleanValue();
                String[] values = data;
                gearSetupHandler.sendNetworkVariable(booleanValue, values[1], Integer.valueOf(values[2]).intValue(), values[3], values[4]);
            }

            @Override
            public void onFailed(String reason, Object result) {
                GearSetupHandler gearSetupHandler = GearSetupHandler.this;
                boolean booleanValue = Boolean.valueOf(data[0]).booleanValue();
                String[] values = data;
                gearSetupHandler.sendNetworkVariable(booleanValue, values[1], Integer.valueOf(values[2]).intValue(), values[3], values[4]);
            }
        }, 3000);
    }
}
