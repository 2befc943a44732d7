/*
 * Sends app log events to Datadog, tagging each one with tenant, session, user, origin and device
 * details. The constructor sets up the Datadog SDK with tracking consent pending, then builds one
 * logger and attaches fixed tags. log routes each level to the logger's matching call.
 * setEventOrigin and setProductOrigin replace tags on that logger, so later events carry the new
 * values. setTrackingConsent forwards consent to the SDK.
 */
package unnamed

import android.content.Context
import com.datadog.android.Datadog
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.log.Logger
import com.datadog.android.privacy.TrackingConsent
import java.util.UUID

class DatadogLogger(
    private val metadata: DeviceMetadata,
    private val tenantId: String,
    private val userId: String,
    context: Context,
) : EventLogger {
    /**
     * Generated once per instance, so every event from this logger shares one session id until a
     * new DatadogLogger is created.
     */
    private val sessionId: String = UUID.randomUUID().toString()

    private val logger: Logger

    init {
        // The SDK is initialized before the logger is built, because the logger reports through
        // this SDK instance; consent starts as PENDING until setTrackingConsent changes it.
        Datadog.initialize(
            context.applicationContext,
            Credentials(
                "<DATADOG_CLIENT_TOKEN>",
                "Mobile.Production",
                "release",
                "<DATADOG_RUM_APPLICATION_ID>"
            ),
            Configuration.Builder(
                true,
                true,
                false,
                false
            )
                .trackInteractions()
                .useSite(DatadogSite.EU1)
                .build(),
            TrackingConsent.PENDING
        )

        logger = Logger.Builder()
            .setNetworkInfoEnabled(false)
            .setLogcatLogsEnabled(false)
            .setBundleWithTraceEnabled(false)
            .setBundleWithRumEnabled(false)
            .setLoggerName("Mobile.Logger")
            .setServiceName("Mobile.Analytics")
            .build()

        // Tags added here ride on every event this logger sends; mb_origin starts as "sdk", the
        // same default setEventOrigin restores when given null.
        logger.addTag("mb_tenant_id", tenantId)
        logger.addTag("mb_session_id", sessionId)
        logger.addTag("mb_user_id", userId)
        logger.addTag("mb_origin", "sdk")
        logger.addTag("mb_device_model", metadata.model)
        logger.addTag("mb_os_type", "Android")
        logger.addTag("mb_os_version", metadata.osVersion)
        logger.addTag("mb_sdk_version", metadata.sdkVersion)
    }

    override fun log(
        level: LogLevel,
        message: String,
        attributes: Map<String, Any?>,
        error: Throwable?,
    ) {
        when (level) {
            LogLevel.INFO -> logger.i(message, error, attributes)
            LogLevel.DEBUG -> logger.d(message, error, attributes)
            LogLevel.WARN -> logger.w(message, error, attributes)
            LogLevel.ERROR -> logger.e(message, error, attributes)
            // CRITICAL has no level of its own, so it goes to wtf, the logger's most severe call.
            LogLevel.CRITICAL -> logger.wtf(message, error, attributes)
        }
    }

    override fun setEventOrigin(newOrigin: String?) {
        // The old tag is removed first so the logger carries a single mb_origin value rather than
        // old and new side by side.
        logger.removeTagsWithKey("mb_origin")
        logger.addTag("mb_origin", newOrigin ?: "sdk")
    }

    override fun setProductOrigin(newProduct: String?) {
        // A null or empty product drops the tag entirely, unlike origin, which falls back to
        // "sdk".
        logger.removeTagsWithKey("mb_product")
        if (!newProduct.isNullOrEmpty()) {
            logger.addTag("mb_product", newProduct)
        }
    }

    override fun setTrackingConsent(consent: ConsentStatus) {
        // This local shadows the parameter and holds the Datadog equivalent of the app's consent
        // value.
        val consent = when (consent) {
            ConsentStatus.PENDING -> TrackingConsent.PENDING
            ConsentStatus.GRANTED -> TrackingConsent.GRANTED
            ConsentStatus.NOT_GRANTED -> TrackingConsent.NOT_GRANTED
        }
        Datadog.setTrackingConsent(consent)
    }

    companion object
}
