/*
 * Result types for image steps: each carries the captured image and a set of validation errors,
 * empty by default.
 */
package com.welrora.vision.internal

import unnamed.MrzParseResult
import unnamed.ScannerImage
import unnamed.ValidationError

sealed interface ImageStepResult : DetectionResult {
    override val image: ScannerImage
    val validationErrors: Set<ValidationError>

    data class ImageOnly(
        override val image: ScannerImage,
        override val validationErrors: Set<ValidationError> = setOf()
    ) : ImageStepResult

    /**
     * Only this variant also holds an MRZ parse result, which IdDocumentValidator reads.
     */
    data class Mrz(
        override val image: ScannerImage,
        val mrz: MrzParseResult,
        override val validationErrors: Set<ValidationError> = setOf()
    ) : ImageStepResult
}
