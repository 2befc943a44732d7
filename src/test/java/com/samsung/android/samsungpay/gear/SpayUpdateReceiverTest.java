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

import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The 1-hour version check: SpayUpdateManager sets the alarm, it fires at the receiver, the version is asked of the server. */
@RunWith(RobolectricTestRunner.class)
public class SpayUpdateReceiverTest {

    @Before
    public void setUp() {
        SpayCustomBroadcastReceiverTest.setUpWalletUser();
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
            assertTrue(SpayCustomBroadcastReceiverTest.serverGot("payment/v1.0/app/version"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
