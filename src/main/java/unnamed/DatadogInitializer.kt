/*
 * Builds a DatadogLogger for a tenant and the current user, but only after the detector reports
 * that the DATADOG framework can be used. Otherwise it throws AlreadyInitializedException.
 * validateFramework hands the same framework to the detector on its own.
 */
package unnamed

import android.content.Context

internal class DatadogInitializer(
    private val frameworkDetector: FrameworkDetector,
    private val userIdProvider: UserIdProvider
) {

    enum class Framework {
        DATADOG,
    }

    fun initialize(tenantId: String, context: Context): EventLogger {
        if (!frameworkDetector.canUseFramework(Framework.DATADOG)) {
            throw DatadogInitException.AlreadyInitializedException(
                "A Datadog instance is already configured and initialized."
            )
        }

        val userId = userIdProvider.getUserId()
        // The logger gets context.applicationContext rather than the caller's context, so it is
        // not tied to a shorter-lived context such as an activity.
        return DatadogLogger(
            deviceMetadata = DeviceMetadata(),
            tenantId = tenantId,
            userId = userId,
            applicationContext = context.applicationContext
        )
    }

    fun validateFramework() {
        frameworkDetector.validateFramework(Framework.DATADOG)
    }

}
