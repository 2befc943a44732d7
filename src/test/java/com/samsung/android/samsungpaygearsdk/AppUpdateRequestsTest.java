package com.samsung.android.samsungpaygearsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.PowerManager;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchPeer;
import stubserver.StubRequest;
import stubserver.StubServer;
import unnamed.PropertyStore2;

/**
 * A card company app's requests about the versions and updates of the watch's apps (a fresh JVM:
 * AccessoryRequestsTest leaves the watch in power saving): ReceiveFromMobileService, the
 * dispatcher, then the handler's own path (the installed packages and the watch's hello, the
 * version table on the server, the watch manager, Samsung Pay on the phone), and what the partner
 * hears.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SignatureCheckingPackageManager.class)
public class AppUpdateRequestsTest {

    /** The partner's last answer of that type. */
    private static Bundle heard(ReceiveFromMobileServiceTest.Answers answers, String type) {
        int i = answers.types.lastIndexOf(type);
        return i < 0 ? null : answers.results.get(i);
    }

    private static PackageInfo installed(String packageName, String versionName) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.versionName = versionName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        return pkg;
    }

    /**
     * Samsung Pay on the phone: its service for the gear SDK (ACTION_RECEIVE_FROM_GEAR) takes the
     * app's registration and keeps the bundles of the start requests (startTransaction) it is sent.
     */
    private static void installSamsungPay(List<Bundle> starts) {
        installed("com.samsung.android.spay", "5.0.0");
        Binder binder = new Binder();
        IRequestToMobileInterface service = (IRequestToMobileInterface) Proxy.newProxyInstance(
                IRequestToMobileInterface.class.getClassLoader(), new Class<?>[] {IRequestToMobileInterface.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return binder;
                        case "sendRequest":
                            return true;
                        case "getResultMessage":
                            return "1.1.1.0";
                        case "startTransaction":
                            starts.add((Bundle) args[0]);
                            return 0;
                        default:
                            return method.getReturnType() == int.class ? 1 : null;
                    }
                });
        binder.attachInterface(service, "com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface");
        Intent bind = new Intent("com.samsung.android.samsungpaygearsdk.ACTION_RECEIVE_FROM_GEAR")
                .setPackage("com.samsung.android.spay");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.samsung.android.spay", "GearSdkService"), binder);
    }

    @Test
    public void partnerAsksTheAppsVersionsAndUpdates() throws Exception {
        PhoneStandIns.setUpFreshPhone();
        SAAgentV2.detachPeer();
        WatchPeer.Info korean = new WatchPeer.Info("RFAW20251216", "SM-R770", "Gear S3", "AA:BB:CC:DD:EE:03", 2, "ALL");
        korean.countryCode = "KR";
        korean.appVersion = "1.2.05";
        SAAgentV2.attachPeer(new WatchPeer(korean));
        PropertyStore2.getInstance().setPROVEDCountryISO("450", "05", "KR");
        // The plugin whose version checkAppsVersion reads.
        installed("com.samsung.android.gearoplugin", "2.2.11");
        try {
            WatchCards.awaitFirstSync();
            RequestToGearInterface service = ReceiveFromMobileServiceTest.bind();
            ReceiveFromMobileServiceTest.Answers answers = new ReceiveFromMobileServiceTest.Answers();
            Bundle version = new Bundle();
            version.putString("version", "1.1.1.0");
            assertTrue(service.sendRequest("partner", answers, version));
            // The partner first asks the gear info, which names the Korean server.
            Bundle gearInfo = new Bundle();
            gearInfo.putString("baseUrl", "https://kr.example");
            gearInfo.putString("protocol", "HTTPS");
            gearInfo.putInt("port", 443);
            service.getGearInfo(gearInfo);
            PhoneStandIns.settle();

            // checkAppsVersion (AppVersionChecker): the installed versions, after the watch's hello.
            assertEquals(1, service.checkAppsVersion(new Bundle()));
            PhoneStandIns.settle();
            Bundle versions = heard(answers, "checkAppsVersion:true");
            assertEquals("2.2.11", versions.getString("gearPlugin"));
            assertEquals("1.2.05", versions.getString("gearPayApp"));
            assertEquals(DeviceUtil.getPackageId(), versions.getString("companionService"));

            // getUpdateInfo (AppUpdateInfoHandler): the server named by the partner gives the
            // version table; the app, its watch app and the watch manager are listed.
            Bundle target = new Bundle();
            target.putString("baseUrl", StubServer.current().host());
            target.putInt("port", StubServer.current().port());
            target.putString("protocol", "HTTP");
            assertEquals(1, service.getUpdateInfo(target));
            PhoneStandIns.settle();
            boolean tableAsked = false;
            for (StubRequest request : StubServer.current().requests()) {
                tableAsked |= request.path.equals("payment/v1.0/app/version");
            }
            assertTrue("the version table was not asked", tableAsked);
            JSONArray infos = new JSONArray(heard(answers, "getUpdateInfo:true").getString("appUpdateInfoJsonArrayString"));
            assertEquals("CA", infos.getJSONObject(0).getString("appType"));
            assertEquals(DeviceUtil.getPackageId(), infos.getJSONObject(0).getString("currentVersion"));
            assertEquals("GM", infos.getJSONObject(2).getString("appType"));

            // updateApps (AppUpdater): the watch's OS is updated over the air through the watch
            // manager, and the partner hears that it is updating (state 2).
            Bundle apps = new Bundle();
            apps.putStringArray("appIds", new String[] {"GEAR_OS"});
            assertEquals(1, service.updateApps(apps));
            PhoneStandIns.settle();
            Bundle state = heard(answers, "updateApps:true");
            assertEquals("GEAR_OS", state.getString("appId"));
            assertEquals(2, state.getInt("state"));

            // releaseDozeMode (ReleaseDozeModeAction): the phone is dozing, so Samsung Pay is asked
            // to open its release-doze starting point.
            List<Bundle> starts = new ArrayList<>();
            installSamsungPay(starts);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsDeviceIdleMode(true);
            assertEquals(1, service.releaseDozeMode(new Bundle()));
            PhoneStandIns.settle();
            assertEquals(1, starts.size());
            assertEquals("starting.point.release.doze.mode", starts.get(0).getString("startingPoint"));
        } finally {
            PhoneStandIns.tearDownFreshPhone();
        }
    }
}
