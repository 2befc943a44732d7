/*
 * Stand-in for com.datadog.android.core.configuration.Configuration of the Datadog Android SDK v1
 * (no package registry serves it): which features collect data, and the site they send it to.
 * No tracer, crash reporter or RUM runs in this stand-in; their flags are kept as given.
 */
package com.datadog.android.core.configuration;

import com.datadog.android.DatadogSite;

public class Configuration {
    private final boolean mLogsEnabled;
    private final boolean mTracesEnabled;
    private final boolean mCrashReportsEnabled;
    private final boolean mRumEnabled;
    private final boolean mTrackInteractions;
    private final DatadogSite mSite;

    private Configuration(Builder builder) {
        mLogsEnabled = builder.mLogsEnabled;
        mTracesEnabled = builder.mTracesEnabled;
        mCrashReportsEnabled = builder.mCrashReportsEnabled;
        mRumEnabled = builder.mRumEnabled;
        mTrackInteractions = builder.mTrackInteractions;
        mSite = builder.mSite;
    }

    public boolean isLogsEnabled() {
        return mLogsEnabled;
    }

    public DatadogSite getSite() {
        return mSite;
    }

    public static class Builder {
        private final boolean mLogsEnabled;
        private final boolean mTracesEnabled;
        private final boolean mCrashReportsEnabled;
        private final boolean mRumEnabled;
        private boolean mTrackInteractions;
        private DatadogSite mSite = DatadogSite.EU1;

        public Builder(boolean logsEnabled, boolean tracesEnabled, boolean crashReportsEnabled, boolean rumEnabled) {
            mLogsEnabled = logsEnabled;
            mTracesEnabled = tracesEnabled;
            mCrashReportsEnabled = crashReportsEnabled;
            mRumEnabled = rumEnabled;
        }

        /** User interactions become RUM actions; only takes effect with RUM enabled. */
        public Builder trackInteractions() {
            mTrackInteractions = true;
            return this;
        }

        public Builder useSite(DatadogSite site) {
            mSite = site;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
