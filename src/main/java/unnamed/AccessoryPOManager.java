/*
 * Starts the watch accessory mode. initialize registers a relay listener for watch events, an
 * install-status receiver, a mobile message listener and a gear version listener, then asks the
 * host manager for gear info through fetchGearInfo. fetchGearInfo stores the reported country code
 * in PropertyStore2, and only for a Kr gear does it apply device info and report success. On
 * success, initialize may change auto-update settings once on first start, and it sends a hello
 * when PropertyUtil's enable flag is 1. WatchEventRelay forwards each relay event to
 * AccessoryController, and a lazily created singleton holds the shared context and handler.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.update.IGearVersionListener;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.update.autoupdate.AutoUpdate;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.internal.DeviceIdUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.relay.EventRelayHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.relay.WatchEventRelayListener;
import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

import java.util.HashMap;

public class AccessoryPOManager {
    /**
     * Application context taken once when the manager is built, then passed to
     * MobileMessageReceiver, the delayed version check and the hello sender.
     */
    public final Context context = MediatorHolder.getApplicationContext();
    /**
     * Handler built with no Looper argument, so it binds to the looper of the thread that
     * constructs the manager; that thread must have a looper, and MobileMessageReceiver gets this
     * handler.
     */
    public final Handler handler = new Handler();

    /**
     * Set by getInstance on first use and returned on every later call.
     */
    public static AccessoryPOManager instance = null;

    /**
     * Runs both version checks on any gear version change; the two version strings are not passed
     * on to them.
     */
    public static void onGearVersionChanged(String gearPlatformVersion, String tpkVersion) {
        GearVersionChecker.checkVersion();
        GearVersionChecker.checkOsVersion();
    }

    /**
     * Opens a new AccessoryRequester connection for each call, and results go to the given
     * callback. The request is built once by AccessoryPOUtil.createRequest when the anonymous
     * requester is created, and createMessage returns that same object each time.
     */
    public static void sendAccessoryPO(String message, AccessoryPOCallback accessoryPOCallback) {
        new AccessoryRequester("AccessoryPOManager") {

            private final SafeJsonObject requestMessage = AccessoryPOUtil.createRequest(message, null);

            @Override
            public SafeJsonObject createMessage() {
                return requestMessage;
            }
        }.openConnection(accessoryPOCallback);
    }

    /**
     * Synchronized so that concurrent first calls create only one manager.
     */
    public static synchronized AccessoryPOManager getInstance() {
        if (instance == null) {
            instance = new AccessoryPOManager();
        }

        return instance;
    }

    /**
     * Kept in a field so that the exact listener object registered in initialize stays referenced
     * by the manager.
     */
    public final IGearVersionListener gearVersionListener = (gearPlatformVersion, tpkVersion) -> {
        onGearVersionChanged(gearPlatformVersion, tpkVersion);
    };

    /**
     * Asks HostManagerRequester for the watch's info and reports back through callback, with one
     * exception: a non-Kr result returns without calling either callback method.
     */
    public final void fetchGearInfo(final GearInfoCallback callback) {

        final HostRequestListener hostRequestListener = new HostRequestListener() {
            @Override
            public void onComplete(Object info) {
                WpLogger.logInfo("AccessoryPOManager", " onCreate :: onComplete");

                // A null payload is sent to onFailed with an empty message, so the caller still
                // gets onFail.
                if (info == null) {
                    onFailed("", null);
                    return;
                }
                final PropertyStore2 propertyStore2 = PropertyStore2.getInstance();
                final ProvedCountryInfo provedCountryInfo = propertyStore2.getPROVEDCountry();
                // The payload must be a HashMap; any other type throws ClassCastException here.
                final HashMap gearInfoMap = (HashMap) info;
                final boolean isKrGear = HostManagerRequester.isCountryKorea(gearInfoMap);

                // The country code is saved upper-cased, for example "us" as "US", even for non-Kr
                // gear, and the existing proved state and type are kept.
                if (gearInfoMap.containsKey("countryCode") && !TextUtils.isEmpty((CharSequence) gearInfoMap.get("countryCode"))) {
                    final String countryCode = (String) gearInfoMap.get("countryCode");
                    if (!TextUtils.isEmpty(countryCode)) {
                        propertyStore2.setPROVEDCountryISO(provedCountryInfo.provedState, provedCountryInfo.provedType, countryCode.toUpperCase());
                    }
                }

                // Non-Kr gear stops here, so neither onSuccess nor onFail runs.
                if (!isKrGear) {
                    WpLogger.logInfo("AccessoryPOManager", "not kr");
                    return;
                }
                // Device info is applied and the power-save check is run before onSuccess, so the
                // callback runs after both.
                SpayCommonUtils.applyDeviceInfo(gearInfoMap);
                PowerSaveChecker.getInstance().check();
                callback.onSuccess();
            }

            @Override
            public void onFailed(String errorMessage, Object info) {
                WpLogger.logDebug("AccessoryPOManager", "getInfoOfGearForHM - onFailed : " + errorMessage);
                callback.onFail();
            }
        };

        HostManagerRequester.getInstance().getInfoOfGearForHM(hostRequestListener);
    }

    /**
     * Created at most once per manager; a later initialize reuses it but adds it to
     * EventRelayHolder again.
     */
    public WatchEventRelay relayListener = null;

    /**
     * Each call repeats every registration below and starts a new gear info fetch.
     */
    public void initialize() {
        // Accessory mode is switched on only for a TRUE result; FALSE or any other result leaves
        // DeviceIdUtil unchanged.
        if (CountryISOSelector.checkKrGear(MediatorHolder.getApplicationContext()) == CountryISOSelector.Result.TRUE) {
            DeviceIdUtil.setAccessoryMode(true);
        }

        if (relayListener == null) {
            relayListener = new WatchEventRelay();
        }
        EventRelayHolder.getInstance().addListener(relayListener);

        final IntentFilter installerServiceReceiverFilter = new IntentFilter();
        installerServiceReceiverFilter.addAction("ACTION_INSTALLING_STATUS");
        final LocalBroadcastHelper localBroadcastManager = LocalBroadcastHelper.getInstance(MediatorHolder.getApplicationContext());
        localBroadcastManager.registerReceiver(AppInstallStatusReceiverBase.statusReceiver, installerServiceReceiverFilter);

        ReceiveFromMobileService.setListener(new MobileMessageReceiver(this.context, handler));
        SpayUpdateManager.registerGearVersionCheckingListener(this.gearVersionListener);

        fetchGearInfo(new GearInfoCallback() {

            @Override
            public void onSuccess() {
                // The Kr check is run again after the fetch instead of reusing the result from the
                // start of initialize.
                if (CountryISOSelector.checkKrGear(MediatorHolder.getApplicationContext()) != CountryISOSelector.Result.TRUE) {
                    WpLogger.logDebug("AccessoryPOManager", "assembleGearInfo - Not an accessory mode");
                } else {
                    // The first-start preference defaults to true. On the first success this block
                    // enables auto-update with changeSettingWithoutUIAndCheckVersion(1), stores
                    // false so the block never runs again, and calls checkVersion1HLater.
                    if (PreferenceManager.getDefaultSharedPreferences(MediatorHolder.getContext())
                            .getBoolean("pref_is_about_gear_first_start", true)) {
                        AutoUpdate.changeSettingWithoutUIAndCheckVersion(1);
                        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MediatorHolder.getContext()).edit();
                        editor.putBoolean("pref_is_about_gear_first_start", false);
                        editor.apply();

                        SpayUpdateManager.checkVersion1HLater(AccessoryPOManager.this.context);
                    }

                    // A hello is sent only when the enable flag is 1. A successful hello triggers
                    // AccessoryHelloSender with a new AccessoryCallbackHandler, and a failed hello
                    // is ignored.
                    if (PropertyUtil.getInstance().getEnable() == 1) {
                        GearHelloDispatcher.getInstance().sendHello(new AccessoryHelloListener() {
                            @Override
                            public void handleSuccess(Object obj) {

                                AccessoryHelloSender.send(AccessoryPOManager.this.context, new AccessoryCallbackHandler());
                            }

                            @Override
                            public void handleFailure(String fail) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail() {
                WpLogger.logInfo("AccessoryPOManager", "[ACCESSORY_SERVICE] GearInfoResult is Fail");
            }
        });
    }

    /**
     * Holds no state; each callback is handed straight to the AccessoryController singleton.
     */
    public static class WatchEventRelay implements WatchEventRelayListener {

        @Override
        public void onDataReceived(String url, SafeJsonObject responseData) {
            AccessoryController.getInstance().onReceive(url, responseData);
        }

        @Override
        public void onStringEvent(String url, String responseData) {
            AccessoryController.getInstance().runApp(url, responseData);
        }

        @Override
        public void onMessageReceived(String path, SafeJsonObject responseData) {
            // Null data takes the plain notification path; otherwise the data variant receives the
            // JSON.
            if (responseData != null) {
                AccessoryController.getInstance().onNotificationWithData(path, responseData);
            } else {
                AccessoryController.getInstance().onNotification(path);
            }
        }

        @Override
        public void onStatusChanged(int hostResultCode) {
            // Any status change, whatever its code, makes the controller handle a "getBaseUrl"
            // receive with an empty JSON object.
            AccessoryController.getInstance().onReceive("getBaseUrl", new SafeJsonObject());
        }

        @Override
        public void onEnabledChanged(boolean isConnected) {
            WpLogger.logDebug("AccessoryPOManager", "onConnection");
            // Clearing needs a connect event, transport type 2 and a positive expiry. An expiry 47
            // hours ago clears the stay-connected value to 0 for the saved gear serial number, an
            // expiry 49 hours ago does not, and a future expiry also clears it.
            if (isConnected && TransportConfig.hasTransportType(2)) {
                final long expiryTime = PropertyStore2.getInstance().getExpiryTime();
                // Still within 48 hours after the expiry time
                if (expiryTime > 0L && expiryTime + 48L * 60 * 60 * 1000 > System.currentTimeMillis()) {
                    PropertyStore2.getInstance().setStayConnectedHipri(GearPreferences.getInstance().getGearInfo().serialNumber, 0L);
                }
            }
        }
    }

    /**
     * Outcome of fetchGearInfo; for non-Kr gear neither method is called.
     */
    public interface GearInfoCallback {
        void onSuccess();

        void onFail();
    }
}
