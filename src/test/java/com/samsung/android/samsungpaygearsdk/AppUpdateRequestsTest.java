package com.samsung.android.samsungpaygearsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.sdk.accessory.SAAgentV2;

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
 * version table on the server, the watch manager), and what the partner hears.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SignatureCheckingPackageManager.class)
public class AppUpdateRequestsTest {

    /** The partner's last answer of that type. */
    private static Bundle heard(ReceiveFromMobileServiceTest.Answers answers, String type) {
        int i = answers.types.lastIndexOf(type);
        return i < 0 ? null : answers.results.get(i);
    }

    @Test
    public void partnerAsksTheAppsVersionsAndUpdates() throws Exception {
        PhoneStandIns.setUpFreshPhone();
        SAAgentV2.detachPeer();
        WatchPeer.Info korean = new WatchPeer.Info("RFAW20251216", "SM-R770", "Gear S3", "AA:BB:CC:DD:EE:03", 2, "ALL");
        korean.countryCode = "KR";
        SAAgentV2.attachPeer(new WatchPeer(korean));
        PropertyStore2.getInstance().setPROVEDCountryISO("450", "05", "KR");
        // The plugin whose version checkAppsVersion reads.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.samsung.android.gearoplugin";
        plugin.versionName = "2.2.11";
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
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
        } finally {
            PhoneStandIns.tearDownFreshPhone();
        }
    }
}
