/*
 * Loads an extra drawable for a SeekBar from layout attributes, tints it, keeps its drawable state
 * in step with the seek bar's, and draws copies of it as evenly spaced tick marks. That drawable
 * comes from THUMB_DRAWABLE and is held in thumb; it is separate from the seek bar's own thumb,
 * which is set from THUMB. loadFromAttributes must run first, because it sets the drawable and the
 * tint fields before the final applyThumbTint call. The seek bar is expected to call drawTickMarks
 * when drawing, and updateThumbState and jumpThumbToCurrentState when its state changes.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarTintHelper extends AppCompatSeekBarBase {
    /**
     * The tick-mark drawable; the seek bar is set as its callback while it is held.
     */
    public Drawable thumb;
    public ColorStateList thumbTintList = null;
    public PorterDuff.Mode thumbTintMode = null;
    /**
     * These flags record that the attribute was present, so a null list or mode taken from
     * attributes is still applied rather than treated as unset.
     */
    public boolean hasThumbTint = false;
    public boolean hasThumbTintMode = false;

    public final SeekBar seekBar;

    public SeekBarTintHelper(SeekBar view) {
        super(view);
        this.seekBar = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        Context context = this.seekBar.getContext();

        TypedArrayWrapper a = TypedArrayWrapper.obtain(context, attrs, LayoutAttrs.SEEK_BAR_ATTRS, defStyleAttr, 0);
        IdGenerator.saveAttributeDataForStyleable(this.seekBar, this.seekBar.getContext(), LayoutAttrs.SEEK_BAR_ATTRS, attrs, a.getTypedArray(), defStyleAttr, 0);
        Drawable tb = a.getDrawable(LayoutAttrs.THUMB);
        if(tb != null) {
            // The seek bar's own thumb is replaced only when the attribute yields a drawable.
            this.seekBar.setThumb(tb);
        }

        // setThumbDrawable runs applyThumbTint before the tint attributes below are read; the call
        // at the end of this method applies them.
        this.setThumbDrawable(a.getAlternateDrawable(LayoutAttrs.THUMB_DRAWABLE));
        if(a.hasValue(LayoutAttrs.THUMB_TINT_MODE)) {
            this.thumbTintMode = ColorUtils2.parseTintMode(a.getInt(LayoutAttrs.THUMB_TINT_MODE, -1), this.thumbTintMode);
            this.hasThumbTintMode = true;
        }

        if(a.hasValue(LayoutAttrs.THUMB_TINT)) {
            this.thumbTintList = a.getColorStateList(LayoutAttrs.THUMB_TINT);
            this.hasThumbTint = true;
        }

        // Recycled before tinting because every needed value has already been copied into fields.
        a.recycle();
        this.applyThumbTint();
    }

    public final void applyThumbTint() {
        if(this.thumb != null && (this.hasThumbTint || this.hasThumbTintMode)) {
            // Mutating first keeps the tint from spreading to other drawables that share the same
            // constant state.
            this.thumb = DrawableCompat.wrap(this.thumb.mutate());
            if(this.hasThumbTint) {
                DrawableCompat.setTintList(this.thumb, this.thumbTintList);
            }

            if(this.hasThumbTintMode) {
                DrawableCompat.setTintMode(this.thumb, this.thumbTintMode);
            }

            if(this.thumb.isStateful()) {
                this.thumb.setState(this.seekBar.getDrawableState());
            }
        }

    }

    /**
     * Draws count + 1 copies centred on the vertical midline. Example: max 4, width 200, paddings
     * 10 and 10 gives spacing (200 - 20) / 4 = 45, so marks sit at 0, 45, 90, 135 and 180 past the
     * left padding. A max of 1 or less draws nothing.
     */
    public void drawTickMarks(Canvas canvas) {
        if(this.thumb != null) {
            int count = this.seekBar.getMax();
            if(count > 1) {
                int w = this.thumb.getIntrinsicWidth();
                int h = this.thumb.getIntrinsicHeight();
                // A negative intrinsic size, meaning none, falls back to a half-size of 1.
                int halfW = w >= 0?w / 2:1;
                int halfH = h >= 0?h / 2:1;
                this.thumb.setBounds(-halfW, -halfH, halfW, halfH);
                float spacing = (float)(this.seekBar.getWidth() - this.seekBar.getPaddingLeft() - this.seekBar.getPaddingRight()) / (float)count;
                // Restoring to the saved count undoes the translations so later drawing is not
                // shifted.
                int saveCount = canvas.save();
                canvas.translate((float)this.seekBar.getPaddingLeft(), (float)(this.seekBar.getHeight() / 2));

                for(int i = 0; i <= count; ++i) {
                    this.thumb.draw(canvas);
                    canvas.translate(spacing, 0.0F);
                }

                canvas.restoreToCount(saveCount);
            }
        }

    }

    public void updateThumbState() {
        Drawable d = this.thumb;
        // The seek bar is invalidated only when setState reports that the drawable's look changed.
        if(d != null && d.isStateful() && d.setState(this.seekBar.getDrawableState())) {
            this.seekBar.invalidateDrawable(d);
        }

    }

    public void jumpThumbToCurrentState() {
        if(this.thumb != null) {
            this.thumb.jumpToCurrentState();
        }

    }

    public void setThumbDrawable(Drawable drawable) {
        if(this.thumb != null) {
            // Detaches the old drawable so its invalidations stop reaching the seek bar.
            this.thumb.setCallback(null);
        }

        this.thumb = drawable;
        if(drawable != null) {
            drawable.setCallback(this.seekBar);
            DrawableCompat.setLayoutDirection(drawable, IdGenerator.getLayoutDirection(this.seekBar));
            if(drawable.isStateful()) {
                drawable.setState(this.seekBar.getDrawableState());
            }

            this.applyThumbTint();
        }

        // Invalidates even when the new drawable is null, so old marks disappear.
        this.seekBar.invalidate();
    }
}
