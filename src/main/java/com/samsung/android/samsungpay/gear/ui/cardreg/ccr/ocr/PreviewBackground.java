/*
 * Paints a background color over everything outside a round-cornered frame rectangle, leaving the
 * frame area uncovered. setFrameRect fixes the rectangle once, clearFrame drops both the rectangle
 * and the path, and setColor swaps the fill color. Until a rectangle is set, onDraw draws nothing.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;

/**
 * A view that fills everything outside a round-cornered frame rectangle
 * with the background color, leaving the frame area clear.
 */
public class PreviewBackground extends View {
    public RectF frameRect;
    public Path framePath;
    public final float cornerRadius;
    public int backgroundColor;

    public PreviewBackground(Context context) {
        super(context);
        this.framePath = new Path();
        this.frameRect = null;
        this.cornerRadius = getResources().getDimension(R.dimen.ocr_preview_frame_corner_radius);
        this.backgroundColor = getContext().getColor(R.color.preview_background);
    }

    /**
     * Both the rectangle and the path become null.
     */
    public void clearFrame() {
        if (this.frameRect != null) {
            this.frameRect = null;
        }
        if (this.framePath != null) {
            this.framePath = null;
        }
    }

    /**
     * Only the first call after construction or clearFrame takes effect; later calls are ignored
     * while frameRect is set.
     */
    public void setFrameRect(int left, int top, int right, int bottom) {
        if (this.frameRect == null) {
            this.frameRect = new RectF(left, top, right, bottom);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.frameRect == null) {
            return;
        }
        canvas.save();

        framePath.addRoundRect(frameRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // DIFFERENCE removes the rounded frame from the clip, so drawColor fills only the area
        // around the frame.
        canvas.clipPath(framePath, Region.Op.DIFFERENCE);
        canvas.drawColor(backgroundColor);
        canvas.restore();
    }

    /**
     * This does not invalidate the view, so the new color appears on the next redraw.
     */
    public void setColor(int color) {
        this.backgroundColor = color;
    }
}
