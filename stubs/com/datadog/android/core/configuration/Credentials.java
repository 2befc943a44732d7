/*
 * Stand-in for com.datadog.android.core.configuration.Credentials of the Datadog Android SDK v1 (no
 * package registry serves it): the client token and the names every record is filed under.
 */
package com.datadog.android.core.configuration;

public class Credentials {
    private final String mClientToken;
    private final String mEnvName;
    private final String mVariant;
    private final String mRumApplicationId;

    public Credentials(String clientToken, String envName, String variant, String rumApplicationId) {
        mClientToken = clientToken;
        mEnvName = envName;
        mVariant = variant;
        mRumApplicationId = rumApplicationId;
    }

    public String getEnvName() {
        return mEnvName;
    }

    public String getVariant() {
        return mVariant;
    }
}
