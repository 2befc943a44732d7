package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.service.utils.alarm.AlarmReceiver;

/**
 * Schedules the app's alarms: at triggerAt the system sends AlarmReceiver the ALARM_TRIGGER
 * action with the alarm id, its trigger time and its repeat interval (0 for a one-shot alarm);
 * the receiver schedules the next one.
 */
public class AlarmScheduler {
    public static final String ACTION_ALARM_TRIGGER = "com.samsung.android.samsungpay.gear.intent.action.ALARM_TRIGGER";

    public static void schedule(Context context, int alarmId, long triggerAt, long repeatAfter) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_ALARM_TRIGGER);
        intent.putExtra("ALARM_ID", alarmId);
        intent.putExtra("TRIGGER_AT", triggerAt);
        intent.putExtra("REPEAT_AFTER", repeatAfter);
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        AppLogger.info("AlarmScheduler", "alarm " + alarmId + " at " + triggerAt + ", repeat after " + repeatAfter);
    }

    public static boolean isScheduled(Context context, int alarmId) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_ALARM_TRIGGER);
        return PendingIntent.getBroadcast(context, alarmId, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }
}
