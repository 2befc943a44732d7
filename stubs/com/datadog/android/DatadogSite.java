/*
 * Stand-in for com.datadog.android.DatadogSite of the Datadog Android SDK v1 (no package registry
 * serves it): the Datadog region whose intake receives the data.
 */
package com.datadog.android;

public enum DatadogSite {
    EU1("datadoghq.eu");

    private final String mDomain;

    DatadogSite(String domain) {
        mDomain = domain;
    }

    public String getDomain() {
        return mDomain;
    }
}
