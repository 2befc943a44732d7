package unnamed;

import android.content.Context;

/**
 * Where the restore (import) card list stands: INITIAL in a new process, then DB_INIT, DB_FETCH
 * (asked from the watch), DB_SAVE (being stored), DB_READY (cards stored) and DB_CLOSE (none
 * left). Each change is also stored, so a later process can tell a fetch was under way.
 */
public final class RestoreState {
    public static final String TAG = "RestoreState";
    public static volatile String state = "INITIAL";

    private RestoreState() {
    }

    public static void updateState(Context context, String newState) {
        WpLogger.logInfo(TAG, "restore card state " + state + " -> " + newState);
        state = newState;
        PropertyStore2.getInstance().setRestoreCardState(newState);
    }
}
