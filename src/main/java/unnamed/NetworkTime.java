package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The time as the service's server tells it (its "Date" header), so that time stamps do not
 * depend on the phone's clock. The time is asked once and then carried forward with the phone's
 * elapsed-time clock; it is asked again after a day.
 */
public class NetworkTime {
    private static final String TAG = "NetworkTime";
    private static final long MAX_AGE_MS = 24 * 60 * 60 * 1000L;
    private static final int TIMEOUT_MS = 5000;

    private static final NetworkTime instance = new NetworkTime();

    private long serverTime = -1L;
    private long elapsedAtServerTime = 0L;

    public static NetworkTime getInstance() {
        return instance;
    }

    public synchronized boolean isCacheValid(Context context) {
        return serverTime > 0 && SystemClock.elapsedRealtime() - elapsedAtServerTime < MAX_AGE_MS;
    }

    /** The network time now; -1 when it was never obtained. */
    public synchronized long getCachedTime(Context context) {
        if (serverTime <= 0) {
            return -1L;
        }
        return serverTime + (SystemClock.elapsedRealtime() - elapsedAtServerTime);
    }

    /** Asks the server for the time (blocking: call it off the main thread). */
    public void refresh(Context context) {
        Uri base = NetworkVariable.getBaseUri();
        if (TextUtils.isEmpty(base.getHost())) {
            WpLogger.logInfo(TAG, "no server to ask");
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base.toString()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            long before = SystemClock.elapsedRealtime();
            connection.connect();
            long date = connection.getDate();
            long after = SystemClock.elapsedRealtime();
            if (date > 0) {
                synchronized (this) {
                    serverTime = date;
                    elapsedAtServerTime = (before + after) / 2;
                }
            } else {
                WpLogger.logInfo(TAG, "server gave no time");
            }
        } catch (IOException | RuntimeException e) {
            WpLogger.logWarning(TAG, "refresh failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
