package com.samsung.android.samsungpay.gear.common.update;

/**
 * Hears that the watch app's latest version (and its mandatory version) has been checked.
 */
public interface IGearVersionListener {
    void onVersionCheckingFinished(String version, String mandatoryVersion);
}
