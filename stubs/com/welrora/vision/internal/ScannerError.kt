// Stands in for the scanner errors of the vision SDK (com.welrora.vision), which no registry
// serves: what a scan step throws when it can't go on.
package com.welrora.vision.internal

sealed class ScannerError(message: String? = null) : Exception(message) {
    /** The scan stopped for the given reason. */
    data class ScannerErrorDetails(val errorType: ErrorType) : ScannerError(errorType.name)
}
