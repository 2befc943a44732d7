// Stands in for the logger of the identity/banking onboarding SDK (no registry serves it). The app
// only names its levels when it starts a session (StartIdenthubConfig).
package unnamed;

import android.util.Log;

/**
 * The SDK's log levels; each maps to the android.util.Log priority it writes with.
 */
public final class IdentHubLogger {

    public enum Level {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        NONE(Integer.MAX_VALUE);

        public final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        /** Whether a message of the given Log priority is written at this level. */
        public boolean isLoggable(int messagePriority) {
            return messagePriority >= priority;
        }
    }

    private IdentHubLogger() {
    }
}
