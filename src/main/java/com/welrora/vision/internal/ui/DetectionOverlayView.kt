/*
 * Draws a debug overlay of detection boxes and the expected detection area, and keeps redrawing
 * itself. Each onDraw posts an invalidate 50 ms later, so frames repeat while the view is drawn.
 * Each box from debugConsumer is flipped by mirrorMatrix and then mapped by the image-to-screen
 * matrix before it is drawn.
 */
package com.welrora.vision.internal.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.welrora.vision.internal.DebugConsumer
import com.welrora.vision.internal.toRect
import com.welrora.vision.internal.toRectF

/**
 * A custom view to display detection results and bounding boxes.
 */

@SuppressLint("ViewConstructor")
internal class DetectionOverlayView @JvmOverloads constructor(
    private val contentDetectionArea: () -> Rect,
    private val imageToScreenCoordsMatrix: () -> Matrix?,
    private val isInputMirrored: Boolean,
    var debugConsumer: DebugConsumer?,
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Index 0 (red) strokes detection boxes; index 1 (green) strokes the content detection area.
     */
    private val colors = listOf(Color.RED, Color.GREEN)
    private val paints = colors.map { Paint().apply {
        color = it
        isAntiAlias = true
        strokeWidth = 5f
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    } }

    /**
     * Stays identity unless input is mirrored, so mapRect then leaves boxes unchanged.
     */
    private val mirrorMatrix = Matrix()

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Posting here, not in a timer, ties the redraw loop to drawing itself.
        scheduleRedraw()

        if (isInputMirrored) {
            // Flips x about the canvas centre: with width 1000, x=100 maps to 900, while y is
            // kept.
            mirrorMatrix.setScale(-1f, 1f, canvas.width / 2f, canvas.height / 2f)
        }
        val detections = debugConsumer?.detections
        // Draws no boxes when debugConsumer is null or the transform lambda returns null.
        detections?.forEach { detection ->
            imageToScreenCoordsMatrix()?.let { transform ->
                canvas.drawRect(
                    toRectF(detection.toRect())
                        .also(mirrorMatrix::mapRect)
                        .also(transform::mapRect),
                    paints[0]
                )
            }
        }
        // Drawn on every frame, even when there are no detections.
        canvas.drawRect(contentDetectionArea(), paints[1])
    }

    private fun scheduleRedraw(): Boolean {
        return postDelayed({ invalidate() }, 50)
    }
}
