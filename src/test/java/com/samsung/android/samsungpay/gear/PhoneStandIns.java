package com.samsung.android.samsungpay.gear;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.samsung.android.app.watchmanager.PluginInfoService;
import com.msc.sa.service.RequestService;
import com.samsung.android.gearoplugin.service.GearPayEnablerService;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.UUID;

import standin.watch.WatchPeer;
import stubserver.ConfProvider;
import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.AccessTokenManager;
import unnamed.CommonPreferences;
import unnamed.PropertyStore2;
import unnamed.SpayCommonUtils;
import unnamed.StatusCodes;

/**
 * What a phone that provisions the watch has besides the app, set up on the Robolectric device.
 * installWatchManager: installs the watch manager app and its watch plugin on the Robolectric device, as the platform
 * would after their install: each package with its service and the service's intent filter, and
 * a bind to the service hands over the stand-in's binder (stubs/: PluginInfoService,
 * GearPayEnablerService). connectNetwork, connectBluetooth: the phone is online and its Bluetooth
 * is on. setUpFreshPhone: all of it, with the servers and the watch, for the start and provisioning.
 */
public final class PhoneStandIns {
    public static final String WATCH_MANAGER = "com.samsung.android.app.watchmanager";
    /** A watch plugin for watches on the accessory link (the watch stand-in's link). */
    public static final String PLUGIN = "com.samsung.android.geargplugin";

    private PhoneStandIns() {
    }

    /** A fresh phone (made by Samsung) whose wallet is set up. */
    public static void setUpProvisionedPhone() {
        setUpFreshPhone();
        SpayCommonUtils.samsungFlag = 1;
        PropertyStore2.getInstance().setStage(StatusCodes.STATUS_ACTIVE);
    }

    /**
     * The phone on which the app is started fresh: the servers' stand-in, the watch attached over
     * Bluetooth, online, the watch manager and the signed-in account app installed, and the
     * phone-state permissions that provisioning asks for allowed by the user.
     */
    public static void setUpFreshPhone() {
        StubServer.start();
        Robolectric.setupContentProvider(ConfProvider.class, ConfProvider.AUTHORITY);
        SAAgentV2.attachPeer(new WatchPeer(new WatchPeer.Info("RFAW20251214", "SM-R890", "Galaxy Watch",
                "AA:BB:CC:DD:EE:01", 2, "NFC")));
        connectNetwork();
        connectBluetooth();
        installWatchManager();
        installAccountClient("user@wallet.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimePermission.phoneStatePermissionsApi33);
    }

    /**
     * The wallet user of the phone's account (user@wallet.example, whose id the account app's
     * stand-in derives from its name), created at the server's stand-in and signed in there and in
     * the app, with the watch as the user's device at the server.
     */
    public static StubStore.User signInAccountUser() throws NoSuchAlgorithmException {
        StubStore store = StubServer.current().store();
        String accountUserId = UUID.nameUUIDFromBytes("user@wallet.example".getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 10);
        StubStore.User user = store.createUser(RSA.getParamHash(accountUserId));
        store.setLastSignedIn(user);
        String watchId = ((WatchPeer) SAAgentV2.getAttachedPeer()).getDeviceId();
        PropertyStore2.getInstance().setWearableDeviceId(watchId);
        CommonPreferences.getInstance().setSamsungPayDeviceMasterId(store.deviceFor(user, watchId).dmid);
        CommonPreferences.getInstance().setSamsungPayMasterId(user.masterId);
        AccessTokenManager.getInstance().setUserId(accountUserId);
        return user;
    }

    public static void tearDownFreshPhone() {
        SAAgentV2.detachPeer();
        StubServer.stop();
    }

    /** Lets the main looper and the stand-ins' threads answer what was asked. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    /** The phone is online: its active network reaches the internet (the servers' stand-in). */
    public static void connectNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The phone is offline: its active network has no internet. */
    public static void disconnectNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
    }

    /** The phone's Bluetooth is on (the watch is linked over it). */
    public static void connectBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    public static void installWatchManager() {
        ComponentName info = install(WATCH_MANAGER, PluginInfoService.class, PluginInfoService.ACTION_PLUGIN_INFO);
        // The app binds the plugin information service by its action, on the component it resolved.
        Intent infoBind = new Intent(PluginInfoService.ACTION_PLUGIN_INFO).setComponent(info);
        bind(infoBind, info, PluginInfoService.class);

        ComponentName enabler = install(PLUGIN, GearPayEnablerService.class, PluginInfoService.ACTION_ENABLING);
        // The app binds the enabler service by its class and package.
        Intent enablerBind = new Intent().setComponent(enabler).setPackage(PLUGIN);
        bind(enablerBind, enabler, GearPayEnablerService.class);
    }

    /**
     * Installs the phone's account sign-in app (its request service, stubs/: RequestService) with
     * the user's account signed in on the phone.
     */
    public static void installAccountClient(String accountName) {
        ComponentName service = install(RequestService.ACCOUNT_TYPE, RequestService.class,
                "com.msc.action.samsungaccount.REQUEST_SERVICE");
        // The app binds the request service by its action and class.
        Intent bind = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setComponent(service);
        bind(bind, service, RequestService.class);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(accountName, RequestService.ACCOUNT_TYPE));
    }

    private static ComponentName install(String packageName, Class<? extends Service> type, String action) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.enabled = true;
        pm.installPackage(pkg);

        ComponentName component = new ComponentName(packageName, type.getName());
        ServiceInfo service = new ServiceInfo();
        service.packageName = packageName;
        service.name = type.getName();
        service.applicationInfo = pkg.applicationInfo;
        service.enabled = true;
        service.exported = true;
        pm.addOrUpdateService(service);
        pm.addIntentFilterForService(component, new IntentFilter(action));
        return component;
    }

    private static void bind(Intent intent, ComponentName component, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type, intent).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
    }
}
