package com.samsung.android.samsungpay.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.update.autoupdate.AutoUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ConfProvider;
import stubserver.StubRequest;
import stubserver.StubServer;
import unnamed.PropertyStore2;
import unnamed.SpayCommonUtils;

/** The 1-hour version check: SpayUpdateManager sets the alarm, it fires at the receiver, the version is asked of the server. */
@RunWith(RobolectricTestRunner.class)
public class SpayUpdateReceiverTest {

    @Before
    public void setUp() {
        StubServer.start();
        Robolectric.setupContentProvider(ConfProvider.class, ConfProvider.AUTHORITY);
        NetworkVariable.initNetworkVariable(); // the server of this test, not a cached one
        // A Samsung phone (SpayCommonUtils keeps the answer per process; its model test counts
        // every model as special, so it is given here) with auto update on, and a wallet user.
        SpayCommonUtils.samsungFlag = 1;
        AutoUpdate.initSettingValue(RuntimeEnvironment.getApplication());
        PropertyStore2.getInstance().setMemberPay(true);
        ProvAppServiceManager.instance = null; // not the one of an earlier test, still waiting for its answer
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void oneHourAlarmAsksTheServerForTheVersionTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpayUpdateManager.checkVersion1HLater(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SpayUpdateReceiver.class.getName(), fired.getComponent().getClassName());

        // On Android 15 the code takes any phone for a China one and skips the check: Android 14.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        try {
            alarm.operation.send();
            assertTrue(serverGot("payment/v1.0/app/version"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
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
