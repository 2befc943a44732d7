// Stands in for the scanner error kinds of the vision SDK (com.welrora.vision), which no registry
// serves: why a scan could not go on.
package com.welrora.vision.internal;

public enum ErrorType {
    CAMERA_NOT_AVAILABLE,
    RECORDING_FAILED,
    TAKE_SNAPSHOT_NOT_ALLOWED,
    UNKNOWN
}
