/*
 * Contract for validating a DatadogInitializer framework or asking whether it can be used.
 */
package unnamed

interface FrameworkSupport {
    fun validateFramework(framework: DatadogInitializer.Framework)
    fun canUseFramework(framework: DatadogInitializer.Framework): Boolean
}
