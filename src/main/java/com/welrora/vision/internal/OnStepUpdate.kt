/*
 * Recording event that carries a step's configuration and passes its timestamp up to
 * RecordingEvent.
 */
package com.welrora.vision.internal

internal data class OnStepUpdate<SCANNER_STEP>(val stepConfig: StepConfig<SCANNER_STEP>, override val timestamp: Long) : RecordingEvent(timestamp)
