/*
 * Watches an update of the CA app by polling CaUpdateChecker.isCaUpdating() on a ScheduleExecutor
 * timer keyed by the log tag, and reports status 3 with the CA category name to the StatusListener
 * from onDone. Each poll drives a three-state machine kept in the public state and stoppedAt
 * fields: waiting for the update to begin, installing, and stopped. start must run first; it
 * resets both fields and replaces any timer with the same tag, and stop cancels that timer.
 */
package com.samsung.android.samsungpaygearsdk;

import android.os.RemoteException;

import unnamed.CaUpdateChecker;
import unnamed.ServiceCategory;
import unnamed.SdkLog;

public class CAUpdateObserver {
    private static final String LOGTAG = "CAUpdateObserver";
    public CaUpdateChecker callback;
    /**
     * Moves only forward from NOT_START to INSTALLING to STOPPED; once STOPPED, a later true from
     * isCaUpdating does not bring it back, and only start resets it.
     */
    public UpdateState state = UpdateState.NOT_START;
    /**
     * Holds the poll's second value at the moment updating was first seen false after INSTALLING;
     * it is read only in the STOPPED state.
     */
    public long stoppedAt = 0;

    public interface StatusListener {
        void onStatus(int status, String app_name, String app_type);
    }

    public void start(final CaUpdateChecker callback, final StatusListener listener) {
        this.callback = callback;
        state = UpdateState.NOT_START;
        stoppedAt = 0;
        SdkLog.debug(LOGTAG, "started");
        // Stops an earlier timer under this tag before scheduling, so a restart does not leave a
        // second poll loop reading the fields that were just reset.
        if (ScheduleExecutor.hasScheduled(LOGTAG)) {
            ScheduleExecutor.stopTimer(LOGTAG);
        }
        ScheduleExecutor.schedule(LOGTAG, 2000L, 3000L, 1800000L, new ScheduleExecutor.ScheduleCallback() {
            @Override
            public boolean run(long second) {
                try {
                    // Reads the checker through the field rather than the parameter, so the
                    // checker most recently passed to start is the one polled.
                    boolean updating = CAUpdateObserver.this.callback.isCaUpdating();
                    SdkLog.debug(LOGTAG, "CA updating: " + updating + " - current status: " + state);
                    // Example: with updating false, a poll at second 8000 returns false and waits,
                    // while one at 12000 exceeds 10000 and returns true to give up.
                    if (state == UpdateState.NOT_START) {
                        if (updating) {
                            state = UpdateState.INSTALLING;
                        } else if (second > 10000L) {
                            SdkLog.error(LOGTAG, "GOP doesn't start updating CA for long time => consider it failed");
                            return true;
                        }
                    } else if (state == UpdateState.INSTALLING && !updating) {
                        SdkLog.debug(LOGTAG, "CA updating is stopped. Send failed message if this observer is not stopped within 10000 seconds");
                        state = UpdateState.STOPPED;
                        // Example: if updating turns false at second 4000, stoppedAt becomes 4000
                        // and the STOPPED branch first returns true once second exceeds 14000.
                        stoppedAt = second;
                    } else if (state == UpdateState.STOPPED) {
                        if (second - stoppedAt > 10000L) {
                            SdkLog.error(LOGTAG, "No PACKAGE_ADDED intent of CA => consider updating is failed");
                            return true;
                        }
                    }
                    return false;
                } catch (RemoteException e) {
                    SdkLog.warn(LOGTAG, e.toString());
                } catch (Exception e) {
                    SdkLog.warn(LOGTAG, e.toString());
                }
                // Any exception from the checker ends polling the same way as a give-up.
                return true;
            }

            @Override
            public void onDone(boolean timeout) {
                SdkLog.error(LOGTAG, "onDone - Time out: " + timeout);
                // Status 3 is sent whatever the timeout flag says.
                listener.onStatus(3, ServiceCategory.CA.toString(), null);
            }
        });
    }

    public void stop() {
        SdkLog.debug(LOGTAG, "Stop");
        // Leaves state and stoppedAt as they are; only start resets them.
        ScheduleExecutor.stopTimer(LOGTAG);
    }

    public enum UpdateState {
        NOT_START,
        INSTALLING,
        STOPPED
    }
}
