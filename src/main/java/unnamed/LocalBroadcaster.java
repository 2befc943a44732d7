package unnamed;

import android.content.Context;

/**
 * The in-process broadcasts ({@link LocalBroadcastHelper}) under the name the pairing and transit
 * screens use.
 */
public final class LocalBroadcaster {
    private LocalBroadcaster() {
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        return LocalBroadcastHelper.getInstance(context);
    }
}
