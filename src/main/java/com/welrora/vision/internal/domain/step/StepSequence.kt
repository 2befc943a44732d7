/*
 * Runs sub-steps one at a time and forwards process, start, stop and stepConfig to the current
 * one. moveToNext stops the current step and starts the next. The sequence is marked completed
 * instead when no steps remain or the current config has shouldBeLastStep. The iterator is
 * single-pass, so subclasses must supply reset.
 */
package com.welrora.vision.internal.domain.step

import android.media.Image
import com.welrora.vision.internal.DetectionResult
import com.welrora.vision.internal.SequenceStep
import com.welrora.vision.internal.Step
import com.welrora.vision.internal.StepConfig
import unnamed.Outcome

/**
 * A sequence of steps.
 */
abstract class StepSequence<SCANNER_STEP>(
    subSteps: List<Step<SCANNER_STEP>>
) : SequenceStep<SCANNER_STEP> {

    override val stepsCount = subSteps.size
    private val subStepIterator: Iterator<Step<SCANNER_STEP>> = subSteps.iterator()
    /**
     * The first step is taken at construction, so an empty list throws NoSuchElementException
     * here.
     */
    private var currentStep: Step<SCANNER_STEP> = subStepIterator.next()

    override val stepConfig: StepConfig<SCANNER_STEP>
        get() = currentStep.stepConfig
    override var isCompleted: Boolean = false

    override fun moveToNext() {
        currentStep.stop()
        // stepConfig still reads the step just stopped; with three steps where the second sets
        // shouldBeLastStep, the third is never started.
        if (subStepIterator.hasNext() && !stepConfig.shouldBeLastStep) {
            val nextStep = subStepIterator.next()
            nextStep.start()
            currentStep = nextStep
        } else {
            isCompleted = true
        }
    }

    override suspend fun process(input: Image): Outcome<DetectionResult> {
        return currentStep.process(input)
    }

    override fun start() {
        currentStep.start()
    }

    override fun stop() {
        currentStep.stop()
    }

    abstract override fun reset()
}
