/*
 * Runs one image through a fixed chain and turns it into an Outcome. Preconditions run first, then
 * the detector. Error checks and warning processors inspect the detection list. Post-processors
 * see the image with the detections, and the processor turns the first detection into a
 * DetectionResult. Any thrown error becomes Outcome.Failure, except fatal JVM errors, which are
 * rethrown.
 */
package com.welrora.vision.internal.domain.step

import android.media.Image
import com.welrora.vision.internal.Consumer2
import com.welrora.vision.internal.DetectionResult
import com.welrora.vision.internal.Processor
import com.welrora.vision.internal.ScannerError
import com.welrora.vision.internal.ScannerStep
import com.welrora.vision.internal.Step
import com.welrora.vision.internal.StepConfig
import unnamed.Outcome

/**
 * A step that gathers information from an image.
 *
 * @param DETECTION data structure that the detectors perform detections on.
 */
open class DetectionStep<SCANNER_STEP, SCANNER_WARNING : Enum<*>, DETECTION : Any>(
    override val stepConfig: StepConfig<SCANNER_STEP>,
    open val preconditions: List<ScannerStep<Unit>>,
    open val errors: List<Consumer2<List<DETECTION>>>,
    open val warnings: List<Processor<List<DETECTION>, List<SCANNER_WARNING>>>,
    open val processor: Processor<Pair<Image, DETECTION>, DetectionResult>,
    open val detector: Processor<Image, List<DETECTION>>,
    open val postProcessors: List<Consumer2<Pair<Image, List<DETECTION>>>> = emptyList(),
) : Step<SCANNER_STEP> {
    override var isCompleted = false

    override fun start() {
        // Clearing the flag lets a restarted step count as pending again; only preconditions and
        // warnings are started here, while stop also stops the processor and detector.
        isCompleted = false
        preconditions.forEach { it.start() }
        warnings.forEach { it.start() }
    }

    override fun stop() {
        preconditions.forEach { it.stop() }
        warnings.forEach { it.stop() }
        processor.stop()
        detector.stop()
        isCompleted = true
    }

    override suspend fun process(input: Image): Outcome<DetectionResult> {
        return try {
            // A precondition that throws aborts the run before the detector sees the image.
            preconditions.forEach { it.consume(Unit) }
            val detection = detector.process(input)
            errors.forEach { it.consume(detection) }
            // Warnings from every processor are merged into one list; any entry fails the run with
            // ScannerError.Warnings, so post-processors and the processor are skipped.
            val warning = warnings.map { it.process(detection) }.flatten()
            if (warning.isNotEmpty()) {
                throw ScannerError.Warnings(warning)
            }
            // Post-processors get the list even when it is empty, because the emptiness check
            // comes after them.
            postProcessors.onEach { it.consume(Pair(input, detection)) }
            if (detection.isEmpty()) {
                throw ScannerError.NoDetection.Empty
            }
            // Only the first detection is processed; any further ones are ignored.
            val detectionResult = processor.process(Pair(input, detection.first()))
            isCompleted = true
            Outcome.Success(detectionResult)
        } catch (ex: Throwable) {
            // These are rethrown so they reach the caller instead of being wrapped as a Failure.
            if (ex is VirtualMachineError
                || ex is ThreadDeath
                || ex is InterruptedException
                || ex is LinkageError
            ) {
                throw ex
            }
            Outcome.Failure(ex)
        }
    }
}
