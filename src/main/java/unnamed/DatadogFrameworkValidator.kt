/*
 * Checks whether the Datadog framework can be used. Validation loads the Datadog class by name and
 * wraps any failure in NotImportedException. The framework counts as usable only while Datadog
 * reports that it is not yet initialized.
 */
package unnamed

import com.datadog.android.Datadog
import unnamed.MonitoringConfig.Framework

internal class DatadogFrameworkValidator : FrameworkSupport {

    private fun ensureDatadogAvailable() {
        try {
            // Catching Throwable also covers linkage or initializer errors, not only
            // ClassNotFoundException.
            Class.forName("com.datadog.android.Datadog")
        } catch (e: Throwable) {
            throw DatadogInitException.NotImportedException(
                "Unable to find datadog class. " +
                    "Please check that datadog dependency is added to your project and" +
                    " is available at runtime",
                e
            )
        }
    }

    override fun canUseFramework(framework: Framework): Boolean {
        return when (framework) {
            Framework.DATADOG -> {
                !Datadog.isInitialized()
            }
        }
    }

    override fun validateFramework(framework: Framework) {
        when (framework) {
            Framework.DATADOG -> ensureDatadogAvailable()
            else -> throw IllegalArgumentException("Framework is NOT supported!")
        }
    }
}
