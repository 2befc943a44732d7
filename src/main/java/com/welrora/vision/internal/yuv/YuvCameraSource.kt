/*
 * Adapts Camera2Controller to CameraSource: start opens the camera onto the given surfaces and
 * turns any failure into scanner error details. stop closes the camera.
 */
package com.welrora.vision.internal.yuv

import android.view.Surface
import com.welrora.vision.internal.CameraException
import com.welrora.vision.internal.CameraSource
import com.welrora.vision.internal.ErrorType
import com.welrora.vision.internal.ScannerError
import com.welrora.vision.internal.camera.Camera2Controller
import unnamed.Outcome
import unnamed.failure
import unnamed.handleErrorWith

internal class YuvCameraSource(
    private val camera2: Camera2Controller
) : CameraSource {

    /**
     * A CameraNotAvailableException becomes CAMERA_NOT_AVAILABLE and any other error becomes
     * UNKNOWN, while success passes through unchanged.
     */
    override suspend fun start(targets: List<Surface>): Outcome<Unit> =
        camera2.initializeCamera(targets)
            .handleErrorWith { error ->
                failure(
                    ScannerError.ScannerErrorDetails(
                        errorType = when (error) {
                            is CameraException.CameraNotAvailableException -> ErrorType.CAMERA_NOT_AVAILABLE
                            else -> ErrorType.UNKNOWN
                        }
                    )
                )
            }

    override fun stop() = camera2.closeCamera()
}
