/*
 * Measures milliseconds since a given elapsedRealtimeNanos reading: the nanosecond difference
 * times 1e-6, so 2,500,000 ns later gives 2.5.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.SystemClock;

public final class ElapsedClock {
  public static final double NANOS_TO_MILLIS = 1.0D / Math.pow(10.0D, 6.0D);

  public static double elapsedMillisSince(long nanos) {
    return (double)(elapsedRealtimeNanos() - nanos) * NANOS_TO_MILLIS;
  }

  @TargetApi(17)
  public static long elapsedRealtimeNanos() {
    return SystemClock.elapsedRealtimeNanos();
  }


}
