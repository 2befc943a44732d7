/*
 * Runs named polling tasks on java.util.Timer, keeping at most one timer per name in a static map
 * guarded by lock. schedule starts a fixed-period task that passes the elapsed time to the
 * callback until the callback reports done or the timeout passes. The task then removes its own
 * timer and calls onDone.
 */
package com.samsung.android.samsungpaygearsdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.SdkLog;

public class ScheduleExecutor {
    public interface ScheduleCallback {
        /**
         * Executing with the elapsed time
         * @param elapsed elapsed time such as System.currentTimeMillis() - startTime
         * @return whether done or not
         */
        boolean run(long elapsed);

        void onDone(boolean isTimeout);
    }

    /**
     * Scheduling a name again cancels its previous timer, so each name has at most one live timer.
     */
    public static Map<String, Timer> timers = new HashMap<>();
    public static Object lock = new Object();

    /**
     * Does not take lock itself; its only caller, schedule, already holds it.
     */
    public static Timer createTimer(String taskName) {
        Timer timer = timers.get(taskName);
        if (timer != null) {
            timer.cancel();
            timers.remove(taskName);
        }

        timer = new Timer();
        timers.put(taskName, timer);
        SdkLog.info("ScheduleExecutor", "createNewTimer - " + taskName);
        return timer;
    }

    public static boolean hasScheduled(String taskName) {
        synchronized (lock) {
            boolean scheduled = timers.containsKey(taskName);
            SdkLog.info("ScheduleExecutor", "hasScheduled - " + taskName + ": " + scheduled);
            return scheduled;
        }
    }

    public static void removeTimer(String taskName) {
        synchronized (lock) {
            Timer timerToRemove = timers.get(taskName);
            if (timerToRemove != null) {
                timerToRemove.cancel();
                timers.remove(taskName);
                SdkLog.info("ScheduleExecutor", " removeTimer - " + taskName);
            }
        }
    }

    public static void schedule(final String name, final long delay, final long period,
                                final long timeout, final ScheduleCallback callback) {
        synchronized (lock) {
            Timer timer = createTimer(name);
            final long startTime = System.currentTimeMillis();

            // The timeout is checked before run, so run is not called once elapsed reaches
            // timeout. For example, delay 0, period 1000 and timeout 3500 call run near 0, 1000,
            // 2000 and 3000, then onDone(true) near 4000.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Math.abs keeps elapsed non-negative if the wall clock moves backwards.
                    long elapsed = Math.abs(System.currentTimeMillis() - startTime);
                    if (elapsed >= timeout) {
                        // Cancelling from inside the timer's own task lets the current run finish
                        // but stops any later runs.
                        cancelTimer(name);
                        SdkLog.debug("ScheduleExecutor", name + " onDone - Timeout");
                        callback.onDone(true);
                    } else if (callback.run(elapsed)) {
                        cancelTimer(name);
                        SdkLog.debug("ScheduleExecutor", name + " onDone - Success");
                        callback.onDone(false);
                    }
                }
            }, delay, period);
        }
    }

    public static void cancelTimer(String taskName) {
        removeTimer(taskName);
    }

    public static void stopTimer(String taskName) {
        removeTimer(taskName);
    }

}
