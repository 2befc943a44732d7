package unnamed;

import android.os.SystemClock;

/**
 * A cached value that falls back to its initial value once lifetimeMillis have passed since the
 * last set(). get() never returns a stale value: after expiry it answers the initial one.
 */
public class ExpiringValue<T> {
    private final T initial;
    private final long lifetimeMillis;
    private T value;
    private long setAt;

    public ExpiringValue(T initial, int lifetimeMillis) {
        this.initial = initial;
        this.lifetimeMillis = lifetimeMillis;
        this.value = initial;
        this.setAt = 0;
    }

    public synchronized void set(T value) {
        this.value = value;
        this.setAt = SystemClock.elapsedRealtime();
    }

    public synchronized T get() {
        if (setAt != 0 && SystemClock.elapsedRealtime() - setAt > lifetimeMillis) {
            value = initial;
            setAt = 0;
        }
        return value;
    }

    public synchronized boolean isExpired() {
        return setAt == 0 || SystemClock.elapsedRealtime() - setAt > lifetimeMillis;
    }
}
