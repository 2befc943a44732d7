package com.samsung.android.samsungpay.gear.service.utils.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.payfw.SspayService;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The main service keeps the daily card sync alarm; when it goes off, the receiver sets the next
 * one a day after the due time and brings up the main service and the payment framework service
 * for the card sync. Other alarm ids are only set again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class AlarmReceiverTest {

    @Test
    public void syncAlarmStartsTheServicesAndIsSetAgain() throws Exception {
        Application app = (Application) WatchHost.setUp();
        Robolectric.buildService(MainService.class, new Intent(app, MainService.class)).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm sync = alarms.getNextScheduledAlarm();
        assertNotNull(sync);
        long due = sync.getTriggerAtMs();
        sync.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(SspayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(due + MainService.SYNC_INTERVAL, next.getTriggerAtMs());

        // another alarm id is only set again
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction(unnamed.AlarmScheduler.ACTION_ALARM_TRIGGER)
                .putExtra("ALARM_ID", 2).putExtra("TRIGGER_AT", 1000L).putExtra("REPEAT_AFTER", 500L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1500L, alarms.getScheduledAlarms().stream().mapToLong(a -> a.getTriggerAtMs()).min().getAsLong());
    }
}
