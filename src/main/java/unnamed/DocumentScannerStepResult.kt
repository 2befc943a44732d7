/*
 * Bundles a scanned image with its step metadata and validation errors.
 */
package unnamed

data class DocumentScannerStepResult(val image: ScannerImage,
                                     val metadata: ScannerStepMetadata,
                                     val validationErrors: Set<ValidationError>)
