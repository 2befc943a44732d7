/*
 * Stand-in for com.datadog.android.log.Logger of the Datadog Android SDK v1 (no package registry
 * serves it): writes log records with the logger's tags and the call's attributes. Records go to
 * Datadog (which sends or keeps them by the tracking consent) and, when logcat logs are enabled,
 * to the device log too. No tracer, RUM or network monitor runs here, so there is nothing to
 * bundle with a record beyond what it carries.
 */
package com.datadog.android.log;

import android.util.Log;

import com.datadog.android.Datadog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Logger {
    private final String mLoggerName;
    private final String mServiceName;
    private final boolean mLogcatLogsEnabled;
    private final List<String> mTags = new ArrayList<>();

    private Logger(Builder builder) {
        mLoggerName = builder.mLoggerName;
        mServiceName = builder.mServiceName;
        mLogcatLogsEnabled = builder.mLogcatLogsEnabled;
    }

    /**
     * Tags are "key:value"; a key may carry several values.
     */
    public synchronized void addTag(String key, String value) {
        mTags.add(key + ":" + value);
    }

    public synchronized void removeTagsWithKey(String key) {
        String prefix = key + ":";
        mTags.removeIf(tag -> tag.startsWith(prefix));
    }

    public void d(String message, Throwable throwable, Map<String, ?> attributes) {
        log(Log.DEBUG, "debug", message, throwable, attributes);
    }

    public void i(String message, Throwable throwable, Map<String, ?> attributes) {
        log(Log.INFO, "info", message, throwable, attributes);
    }

    public void w(String message, Throwable throwable, Map<String, ?> attributes) {
        log(Log.WARN, "warn", message, throwable, attributes);
    }

    public void e(String message, Throwable throwable, Map<String, ?> attributes) {
        log(Log.ERROR, "error", message, throwable, attributes);
    }

    public void wtf(String message, Throwable throwable, Map<String, ?> attributes) {
        log(Log.ASSERT, "critical", message, throwable, attributes);
    }

    private void log(int priority, String status, String message, Throwable throwable, Map<String, ?> attributes) {
        StringBuilder line = new StringBuilder();
        synchronized (this) {
            line.append("status:").append(status)
                    .append(" service:").append(mServiceName)
                    .append(" logger:").append(mLoggerName)
                    .append(" message:").append(message)
                    .append(" tags:").append(mTags);
        }
        if (attributes != null && !attributes.isEmpty()) {
            line.append(" attributes:").append(attributes);
        }
        if (throwable != null) {
            line.append(" error:").append(Log.getStackTraceString(throwable));
        }
        if (mLogcatLogsEnabled) {
            Log.println(priority, mServiceName, message);
        }
        Datadog.write(priority, line.toString());
    }

    public static class Builder {
        private String mLoggerName = "";
        private String mServiceName = "android";
        private boolean mLogcatLogsEnabled;
        private boolean mNetworkInfoEnabled;
        private boolean mBundleWithTraceEnabled = true;
        private boolean mBundleWithRumEnabled = true;

        public Builder setNetworkInfoEnabled(boolean enabled) {
            mNetworkInfoEnabled = enabled;
            return this;
        }

        public Builder setLogcatLogsEnabled(boolean enabled) {
            mLogcatLogsEnabled = enabled;
            return this;
        }

        public Builder setBundleWithTraceEnabled(boolean enabled) {
            mBundleWithTraceEnabled = enabled;
            return this;
        }

        public Builder setBundleWithRumEnabled(boolean enabled) {
            mBundleWithRumEnabled = enabled;
            return this;
        }

        public Builder setLoggerName(String name) {
            mLoggerName = name;
            return this;
        }

        public Builder setServiceName(String name) {
            mServiceName = name;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
