// Stands in for de.fenvovo.sdk.data.StartIdenthubConfig of the identity/banking onboarding SDK,
// which no registry serves: what an identification session is started with.
package de.fenvovo.sdk.data;

import unnamed.IdentHubLogger;

/**
 * What an identification session is started with: the session URL, the identification to go on
 * with (null for a new one) and how much the SDK logs to logcat and to its log file.
 */
public class StartIdenthubConfig {
    public final String sessionUrl;
    public final String identificationId;
    public final IdentHubLogger.Level consoleLogLevel;
    public final IdentHubLogger.Level fileLogLevel;

    public StartIdenthubConfig(String sessionUrl, String identificationId,
                               IdentHubLogger.Level consoleLogLevel, IdentHubLogger.Level fileLogLevel) {
        this.sessionUrl = sessionUrl;
        this.identificationId = identificationId;
        this.consoleLogLevel = consoleLogLevel;
        this.fileLogLevel = fileLogLevel;
    }
}
