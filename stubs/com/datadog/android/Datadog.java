/*
 * Stand-in for com.datadog.android.Datadog of the Datadog Android SDK v1 (no package registry
 * serves it): the SDK's entry. It keeps the setup and the user's tracking consent, and holds the
 * log records that Loggers produce: while consent is PENDING they wait in memory, once GRANTED
 * they go to the intake, and NOT_GRANTED drops them. No Datadog intake is reachable from here, so
 * the intake is the device log (tag "DatadogIntake"), one line a record.
 */
package com.datadog.android;

import android.content.Context;
import android.util.Log;

import com.datadog.android.core.configuration.Configuration;
import com.datadog.android.core.configuration.Credentials;
import com.datadog.android.privacy.TrackingConsent;

import java.util.ArrayList;
import java.util.List;

public final class Datadog {
    private static final String TAG = "Datadog";
    private static final String INTAKE_TAG = "DatadogIntake";
    /** Records kept while consent is pending; older ones are dropped beyond this. */
    private static final int MAX_PENDING = 500;

    private static Credentials sCredentials;
    private static Configuration sConfiguration;
    private static TrackingConsent sConsent = TrackingConsent.PENDING;
    private static final List<Record> sPending = new ArrayList<>();

    private Datadog() {
    }

    /**
     * Only the first call takes effect, as in the SDK.
     */
    public static synchronized void initialize(Context context, Credentials credentials, Configuration configuration,
            TrackingConsent consent) {
        if (context == null || credentials == null || configuration == null || consent == null) {
            throw new IllegalArgumentException("context, credentials, configuration and consent must be given");
        }
        if (sCredentials != null) {
            Log.w(TAG, "The Datadog library has already been initialized.");
            return;
        }
        sCredentials = credentials;
        sConfiguration = configuration;
        setTrackingConsent(consent);
    }

    public static synchronized boolean isInitialized() {
        return sCredentials != null;
    }

    public static synchronized void setTrackingConsent(TrackingConsent consent) {
        sConsent = consent;
        if (consent == TrackingConsent.GRANTED) {
            for (Record record : sPending) {
                upload(record);
            }
            sPending.clear();
        } else if (consent == TrackingConsent.NOT_GRANTED) {
            sPending.clear();
        }
    }

    /**
     * Takes a Logger's record (the stand-in's hand-off from Logger); nothing is kept before
     * initialize or with logs disabled.
     */
    public static synchronized void write(int priority, String line) {
        if (sCredentials == null || !sConfiguration.isLogsEnabled()) {
            return;
        }
        Record record = new Record(priority, line + " env:" + sCredentials.getEnvName() + " variant:"
                + sCredentials.getVariant());
        if (sConsent == TrackingConsent.GRANTED) {
            upload(record);
        } else if (sConsent == TrackingConsent.PENDING) {
            if (sPending.size() == MAX_PENDING) {
                sPending.remove(0);
            }
            sPending.add(record);
        }
    }

    private static void upload(Record record) {
        Log.println(record.priority, INTAKE_TAG, sConfiguration.getSite().getDomain() + " " + record.line);
    }

    private static final class Record {
        final int priority;
        final String line;

        Record(int priority, String line) {
            this.priority = priority;
            this.line = line;
        }
    }
}
