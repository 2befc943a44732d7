package unnamed;

import android.util.Log;

/**
 * Log settings of the app: the lowest level logged. The Application provides it (Provider).
 */
public class LogConfig {
    public final int mLogLevel;

    public LogConfig(int logLevel) {
        mLogLevel = logLevel;
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    public boolean isLoggable(int level) {
        return level >= mLogLevel;
    }

    /** Gives the app's log settings. */
    public interface Provider {
        LogConfig getLogConfig();
    }

    public static class Builder {
        private int mLogLevel = Log.INFO;

        public Builder setLogLevel(int logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(mLogLevel);
        }
    }
}
