package unnamed;

import android.content.Context;

/**
 * The in-process broadcasts ({@link LocalBroadcastHelper}) under the name the push handlers use.
 */
public final class LocalBroadcastSender {
    private LocalBroadcastSender() {
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        return LocalBroadcastHelper.getInstance(context);
    }
}
