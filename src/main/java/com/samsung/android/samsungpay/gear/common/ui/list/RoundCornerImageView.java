/*
 * Draws an image view's content clipped to a rounded rectangle. The corner radius comes from the
 * styled attribute at index 0, or from a fallback dimension resource when that value is zero or
 * absent. Each constructor reads the attributes and builds a stroke paint once. onDraw rebuilds
 * the clip path only when the view's size differs from the cached lastWidth and lastHeight, then
 * clips the canvas before the normal image drawing.
 */
package com.samsung.android.samsungpay.gear.common.ui.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.AttrIdTables;

public class RoundCornerImageView extends AppCompatImageView {

    public final Context context;
    /**
     * Held in pixels; a zero read from the attribute counts as unset, so the fallback dimension is
     * used instead.
     */
    public float cornerRadius;

    public boolean cardImage;
    public final Path clipPath;

    public Rect bounds;
    public RectF roundBounds;

    /**
     * Size the clip path was last built for; it is zero until the first draw, which together with
     * the null bounds forces the first build.
     */
    public int lastWidth;
    public int lastHeight;

    public final Paint borderPaint;
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        this.bounds = null;
        this.roundBounds = null;
        this.lastWidth = 0;
        this.lastHeight = 0;
        this.context = context;

        cardImage = false;
        // Attributes are read here without a default style, unlike the three-argument constructor,
        // which passes defStyle.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AttrIdTables.roundCornerImageViewAttrs);
        try {
            cornerRadius = styledAttrs.getDimensionPixelSize(0, 0);
            if (cornerRadius == 0) {
                cornerRadius = context.getResources().getDimension(R.dimen.spay_addcard_import_card_list_card_img_radius);
            }

            borderPaint = new Paint();
            borderPaint.setColor(getResources().getColor(R.color.spay_card_basic_border_color, null));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.spay_card_basic_border_witdh));
        } finally {
            // Recycling in finally releases the TypedArray even if a resource lookup throws.
            styledAttrs.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Returning early also skips super.onDraw, so nothing at all is drawn when there is no
        // drawable or the view has no size.
        if (getDrawable() == null) return;
        if (getWidth() == 0 || getHeight() == 0) return;

        // For example, a 200x120 view with a 16px radius builds the path once; later frames at
        // 200x120 reuse it, and a resize to 240x120 rebuilds it.
        if (bounds == null || lastWidth != getWidth() || lastHeight != getHeight()) {
            lastWidth = getWidth();
            lastHeight = getHeight();

            bounds = new Rect(0, 0, lastWidth, lastHeight);
            roundBounds = new RectF(bounds);

            clipPath.reset();
            clipPath.addRoundRect(roundBounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }

        // Clipping before super.onDraw means the drawable is painted only inside the rounded
        // rectangle.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clipPath = new Path();
        this.bounds = null;
        this.roundBounds = null;
        this.lastWidth = 0;
        this.lastHeight = 0;
        this.context = context;

        cardImage = false;
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AttrIdTables.roundCornerImageViewAttrs, defStyle, 0);
        try {
            cornerRadius = styledAttrs.getDimensionPixelSize(0, 0);
            if (cornerRadius == 0) {
                cornerRadius = context.getResources().getDimension(R.dimen.spay_addcard_import_card_list_card_img_radius);
            }

            borderPaint = new Paint();
            borderPaint.setColor(getResources().getColor(R.color.spay_card_basic_border_color, null));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.spay_card_basic_border_witdh));
        } finally {
            styledAttrs.recycle();
        }
    }

    public void setCardImage(boolean CardImage) {
        cardImage = CardImage;
    }
}
