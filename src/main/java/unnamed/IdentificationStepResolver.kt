/*
 * Chooses the first step, returning initialConfig.firstStep unless StartIdenthubConfig has an
 * identification id; with one, it fetches the remote identification, stores it through
 * insertIdentification, and asks selectNextStep for a step from its next and fallback steps.
 */
package unnamed

import de.fenvovo.sdk.data.StartIdenthubConfig

class IdentificationStepResolver(
    private val identificationRepository: CompositeSource,
    private val startIdenthubConfig: StartIdenthubConfig
) : StepResolver {

    override suspend fun determineFirstStep(initialConfig: InitialConfig): String {
        val default = initialConfig.firstStep
        val identificationId =
            startIdenthubConfig.identificationId ?: return default
        return try {
            val remote =
                identificationRepository.getRemoteIdentification(identificationId).also {
                    identificationRepository.insertIdentification(it)
                }
            // A null from selectNextStep also falls back to the initial first step.
            selectNextStep(remote.nextStep, remote.fallbackStep, initialConfig) ?: default
        } catch (e: Throwable) {
            SdkLogger.error("Couldn't determine first step: ${e.message}")
            default
        }
    }
}
