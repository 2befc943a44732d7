/*
 * Computes the rectangles and the center-crop matrix that relate image-reader coordinates to the
 * measured view. setupTransformations must run with the view's measured size before the fields are
 * read. Width and height are swapped when not in portrait.
 */
package com.welrora.vision.internal

import android.graphics.Matrix
import android.graphics.Rect

@Deprecated("Should be removed when migration to Vision View Composable is done")
class PreviewTransformations(
    private val visionInfoProvider: VisionInfoProvider,
) {
    internal var recognitionToScreenCoordsMatrixAndTranslation: Matrix = Matrix()
    internal val screenRect = Rect()
    internal val cameraPreviewRect = Rect()
    internal var previewHolderScreenRect = Rect()
    private val imageReaderRect = Rect()

    fun setupTransformations(measuredWidth: Int, measuredHeight: Int) {
        val imageReaderSize = visionInfoProvider.imageReaderSize
        val previewSize = visionInfoProvider.previewSize
        val portrait = visionInfoProvider.isPortrait()
        screenRect.set(
            0,
            0,
            measuredWidth,
            measuredHeight
        )
        // Outside portrait, the sizes are swapped: for example, a 1920x1080 preview gives a rect
        // that is 1080 wide and 1920 high.
        cameraPreviewRect.set(
            0,
            0,
            if (portrait) previewSize.width else previewSize.height,
            if (portrait) previewSize.height else previewSize.width
        )
        imageReaderRect.set(
            0,
            0,
            if (portrait) imageReaderSize.width else imageReaderSize.height,
            if (portrait) imageReaderSize.height else imageReaderSize.width
        )
        // The crop uses the image-reader rect, not cameraPreviewRect, which is only stored and
        // logged here.
        previewHolderScreenRect = centerCrop(
            imageReaderRect,
            screenRect
        )
        // Built from the same two rects as previewHolderScreenRect, so the crop rect and the
        // matrix use one scale and offset.
        recognitionToScreenCoordsMatrixAndTranslation = centerCropMatrix(
            imageReaderRect,
            screenRect
        )
        logger.debug { "screenRect: $screenRect" }
        logger.debug { "previewHolderScreenRect: $previewHolderScreenRect" }
        logger.debug { "cameraPreviewRect: $cameraPreviewRect" }
        logger.debug { "imageReaderRect: $imageReaderRect" }
        logger.debug { "recognitionToScreenCoordsMatrixAndTranslation: $recognitionToScreenCoordsMatrixAndTranslation" }
    }
}
