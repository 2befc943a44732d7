package com.samsung.android.samsungpay.gear.common.update.autoupdate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ConfProvider;
import stubserver.StubRequest;
import stubserver.StubServer;
import unnamed.PropertyStore2;
import unnamed.SpayCommonUtils;

/** Wi-Fi comes up with auto update on "via Wi-Fi": the system's broadcast starts a version check at the server. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateRecieverTest {
    private int sdk;

    @Before
    public void setUp() {
        StubServer.start();
        Robolectric.setupContentProvider(ConfProvider.class, ConfProvider.AUTHORITY);
        NetworkVariable.initNetworkVariable(); // the server of this test, not a cached one
        // A Samsung phone (SpayCommonUtils keeps the answer per process; its model test counts
        // every model as special, so it is given here) on Android 14 (on 15 the code takes any
        // phone for a China one and skips the check), auto update on its default, and a wallet user.
        SpayCommonUtils.samsungFlag = 1;
        sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        AutoUpdate.initSettingValue(RuntimeEnvironment.getApplication());
        PropertyStore2.getInstance().setMemberPay(true);
        ProvAppServiceManager.instance = null; // not the one of an earlier test, still waiting for its answer
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        StubServer.stop();
    }

    @Test
    public void wifiConnectedChecksTheVersionAtTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));

        assertTrue(serverGot("payment/v1.0/app/version"));
    }

    private static boolean serverGot(String path) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (StubRequest request : StubServer.current().requests()) {
                if (request.path.equals(path)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
