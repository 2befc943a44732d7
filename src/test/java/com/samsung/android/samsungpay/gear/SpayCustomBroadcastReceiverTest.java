package com.samsung.android.samsungpay.gear;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.update.autoupdate.AutoUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.ConfProvider;
import stubserver.StubRequest;
import stubserver.StubServer;
import unnamed.PropertyStore2;
import unnamed.SpayCommonUtils;
import unnamed.StatusCodes;

/**
 * Boot of a provisioned wallet user's phone: the token renewal is relayed to the Application's
 * renewal receiver, which goes to the server, and the 1-hour version check is set.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayCustomBroadcastReceiverTest {

    @Before
    public void setUp() {
        setUpWalletUser();
        PropertyStore2.getInstance().setStage(StatusCodes.STATUS_ACTIVE);
    }

    /** The server stand-in the app is pointed at, and a wallet user's phone. */
    static void setUpWalletUser() {
        StubServer.start();
        Robolectric.setupContentProvider(ConfProvider.class, ConfProvider.AUTHORITY);
        NetworkVariable.initNetworkVariable(); // the server of this test, not a cached one
        // A Samsung phone (SpayCommonUtils keeps the answer per process; its model test counts
        // every model as special, so it is given here) with auto update on, and a wallet user.
        SpayCommonUtils.samsungFlag = 1;
        AutoUpdate.initSettingValue(RuntimeEnvironment.getApplication());
        PropertyStore2.getInstance().setMemberPay(true);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void bootRenewsTheTokenAndSetsTheVersionCheck() throws Exception {
        SamsungPayBaseApplication app = (SamsungPayBaseApplication) RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        // No server key yet: the renewal starts with the app's initialisation at the server.
        assertTrue(serverGot("app/initialization"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean versionCheckSet = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fires = shadowOf(alarm.operation).getSavedIntent();
            versionCheckSet |= fires.getComponent() != null
                    && SpayUpdateReceiver.class.getName().equals(fires.getComponent().getClassName())
                    && "com.samsung.android.samsungpay.gear.Update.SET_1_VERSION_CHECK_NOTIFICATION".equals(fires.getAction());
        }
        assertTrue(versionCheckSet);
    }

    static boolean serverGot(String path) throws InterruptedException {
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
