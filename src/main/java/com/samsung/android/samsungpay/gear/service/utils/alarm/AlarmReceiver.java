/*
 * Handles alarm broadcasts. For the alarm-trigger action it reads the alarm's id, scheduled time
 * and repeat interval from the intent, re-arms repeating alarms through AlarmScheduler, and for
 * alarm id 1 starts MainService, then runs the bootstrapper and a card sync. Other actions are
 * only logged.
 */
package com.samsung.android.samsungpay.gear.service.utils.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.service.CardSyncManager;
import com.samsung.android.samsungpay.gear.service.MainService;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AlarmScheduler;
import unnamed.AppLogger;
import unnamed.ServiceBootstrapper;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String logTag = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.info(logTag, "onReceive() - " + action);
        if ("com.samsung.android.samsungpay.gear.intent.action.ALARM_TRIGGER".equals(action)) {
            int alarmId = intent.getIntExtra("ALARM_ID", 0);
            long triggerAt = intent.getLongExtra("TRIGGER_AT", 0);
            // Missing extras read as 0, so an intent without REPEAT_AFTER is treated as one-shot,
            // and one without TRIGGER_AT logs the start of the epoch.
            long repeatAfter = intent.getLongExtra("REPEAT_AFTER", 0);

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            AppLogger.info(logTag, "alarmId: " + alarmId + ", triggerAt: " + format.format(new Date(triggerAt)) +
                    ", repeatAfter: " + repeatAfter);

            if (repeatAfter != 0) {
                // The next time is computed from the scheduled time rather than the current time,
                // so late delivery does not shift later runs; e.g. triggerAt 1000 with repeatAfter
                // 600000 re-arms at 601000.
                AlarmScheduler.schedule(context, alarmId, triggerAt + repeatAfter, repeatAfter);
            }

            if (alarmId == 1) {
                AppLogger.debug(logTag, "Starting MainService from alarm");
                context.getApplicationContext()
                        .startService(new Intent(context.getApplicationContext(), MainService.class));

                new ServiceBootstrapper().start();
                new CardSyncManager().syncCards();
            }
        }
    }
}
