package com.welrora.vision.internal

import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.MeteringRectangle

internal class MeteringAreaCalculator(private val cameraCharacteristics: CameraCharacteristics) {
    /**
     * Returns null when the active array size is unavailable or the mapped area fails the bounds
     * check.
     */
    fun calculateFocusArea(focusArea: Rect, cameraPreviewRect: Rect, orientationHint: Int): MeteringRectangle? {
        // Get camera sensor rect
        val sensorRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return null

        // Swap the preview axes when the orientation is rotated by 90 or 270 degrees
        val previewRect = if (orientationHint == 90 || orientationHint == 270) {
            // Swapping the axes lets the aspect-ratio comparison below use the rotated preview
            // shape.
            Rect(cameraPreviewRect.top, cameraPreviewRect.left, cameraPreviewRect.bottom, cameraPreviewRect.right)
        } else cameraPreviewRect

        // Get scaling factor to scale the previewRect to the sensorRect, bound either by the
        // scaled width or height
        val scaling: Float = if ((sensorRect.height().toFloat() / sensorRect.width()) > (previewRect.height()
                .toFloat() / previewRect.width())
        ) {
            // Example: a 4000x3000 sensor (0.75) with a 1920x1080 preview (0.5625) scales by
            // width, 4000/1920 ≈ 2.08.
            sensorRect.width() / previewRect.width().toFloat()
        } else {
            sensorRect.height() / previewRect.height().toFloat()
        }

        // Move Rect to be centered around (0,0)
        val centerCameraPreview = Matrix()
        // Centering uses the unswapped preview rect because focusArea is still in preview
        // coordinates, and the rotation below turns about the origin.
        centerCameraPreview.setTranslate(-cameraPreviewRect.exactCenterX(), -cameraPreviewRect.exactCenterY())
        // Calculate a new focus area after centering the view
        var transformedFocusArea= copyAndMapRect(centerCameraPreview, focusArea)

        // Rotate focus area, to compensate for the sensor rotation
        val counterClockwiseDegrees = -orientationHint
        val clockwiseRotation = Matrix()
        clockwiseRotation.setRotate(counterClockwiseDegrees.toFloat())
        transformedFocusArea = copyAndMapRect(clockwiseRotation, transformedFocusArea)

        // Scale rect to be in sensor dimension refs
        val sensorScaling = Matrix()
        sensorScaling.setScale(scaling, scaling)
        transformedFocusArea = copyAndMapRect(sensorScaling, transformedFocusArea)

        // Translate the rect by half of the sensor dimensions to move it out from the sensor
        // rectangle center
        val uncenterSensor = Matrix()
        uncenterSensor.setTranslate(sensorRect.exactCenterX(), sensorRect.exactCenterY())
        transformedFocusArea = copyAndMapRect(uncenterSensor, transformedFocusArea)

        // Create the final Rect, but check bounds. Setting a negative sized Rect will throw IllegalArgumentException
        return if (transformedFocusArea.left >=0 && transformedFocusArea.top >= 0 && transformedFocusArea.width() > 0 && transformedFocusArea.height() > 0)
            // Weight sits one below METERING_WEIGHT_MAX; only the left and top edges and a
            // positive size are checked here.
            MeteringRectangle(
                transformedFocusArea.left,
                transformedFocusArea.top,
                transformedFocusArea.width(),
                transformedFocusArea.height(),
                MeteringRectangle.METERING_WEIGHT_MAX - 1,
            ) else {
            null
        }
    }
}
