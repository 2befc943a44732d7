/*
 * Builds the ordered step list for a liveness check: the mandatory step always comes first,
 * followed by the check steps in a new random order on each call.
 */
package com.welrora.vision.internal

import unnamed.LivenessCheckType
import unnamed.ScanStep

class LivenessStepsProvider(
    private val mandatoryStepInteractor: Step<ScanStep>,
    private val livenessCheckStepInteractors: List<Step<ScanStep>>,
    private val livenessCheckType: LivenessCheckType,
) : Subscribable<List<Step<ScanStep>>> {

    override fun get(): List<Step<ScanStep>> {
        return when (livenessCheckType) {
            // shuffled returns a new list and leaves the injected list unchanged.
            LivenessCheckType.HEAD_TURN ->
                listOf(mandatoryStepInteractor) +
                        livenessCheckStepInteractors.shuffled()
        }
    }
}
