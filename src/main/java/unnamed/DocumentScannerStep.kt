/*
 * One document-scanner step: its index, file side, angle flag and auto-detect availability.
 */
package unnamed

data class DocumentScannerStep(
    val index: Int,
    val fileSide: FileSide,
    val isAngled: Boolean,
    val isAutoDetectAvailable: Boolean
)
