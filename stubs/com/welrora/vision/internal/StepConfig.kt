// Stands in for the step configuration of the vision SDK (com.welrora.vision), which no registry
// serves: which step a scan runs, and whether the scan ends with it.
package com.welrora.vision.internal

data class StepConfig<SCANNER_STEP>(
    val stepType: SCANNER_STEP,
    val shouldBeLastStep: Boolean = false
)
