/*
 * Paints the dimmed card-frame color only inside a round-cornered frame rectangle. Nothing is
 * drawn until setFrameRect supplies the rectangle. The corner radius comes from a dimension
 * resource.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;

/**
 * A view that fills the inside of a round-cornered frame rectangle
 * with the dimmed card frame color.
 */
public class DimView extends View {
    public RectF frameRect;
    public float cornerRadius;
    public final Path clipPath;

    public DimView(Context context) {
        super(context);
        this.clipPath = new Path();
        this.frameRect = null;
        this.cornerRadius = 0f;
        this.cornerRadius = getResources().getDimension(R.dimen.ocr_preview_frame_corner_radius);
    }

    /**
     * Only the first call takes effect; later calls are ignored while frameRect is set.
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
        // save and restore confine the rounded clip to this draw, so later drawing on the canvas
        // is not clipped.
        canvas.save();

        clipPath.addRoundRect(frameRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawColor(getContext().getColor(R.color.preview_dimmed_card_frame_color));
        canvas.restore();
    }
}
