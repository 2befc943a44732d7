package unnamed;

import android.content.Context;

/**
 * Stands for a command type that has no operation of its own: it leaves the database alone, logs
 * the call and returns null, which callers read as no result.
 */
public class FallbackRestoreCardCommand implements CommandHandler2 {
    private static final String TAG = "FallbackRestoreCardCommand";

    @Override
    public Object handleCommand(Context context, Object[] objects) {
        WpLogger.logWarning(TAG, "No restore card operation for this command");
        return null;
    }
}
