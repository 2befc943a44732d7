/*
 * isThrottled returns false and records the time only when at least 3000 ms of elapsed realtime
 * have passed since the last accepted call; rejected calls leave that time unchanged.
 */
package unnamed;

import android.os.SystemClock;

public class ThrottleGate {

    private static final long INTERVAL = 3000; // 最小间隔 3 秒

    public static long lastCallTime = -1;

    public static boolean isThrottled() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastCallTime >= INTERVAL) {
            lastCallTime = now;
            return false;
        }
        return true;
    }
}
