/*
 * Possible flow results: finished with an identification id, a next step, a failure with an
 * optional message, or any other value.
 */
package de.fenvovo.identhub.session.module

sealed class ModuleOutcome {
    data class Finished(val identificationId: String) : ModuleOutcome()
    data class NextStepOutcome(val nextStep: String) : ModuleOutcome()
    data class Failure(val errorMessage: String? = null) : ModuleOutcome()
    data class Other(val outcome: Any) : ModuleOutcome()
}
