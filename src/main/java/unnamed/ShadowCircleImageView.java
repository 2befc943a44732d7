/*
 * Gives an ImageView a filled circular background in a chosen color and passes the view's own
 * animation start and end callbacks on to a settable listener. The constructor picks between two
 * setups through useOvalShape: a plain OvalShape with elevation, or a ShadowGenerator oval drawn
 * with a radial-gradient shadow and padded by the shadow radius. The shadowRadius field is shared
 * by the constructor, the inner shape's gradient and drawing, and onMeasure.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ShadowCircleImageView extends ImageView {
    /**
     * Optional; it is only notified when it is non-null.
     */
    public Animation.AnimationListener listener;
    
    /**
     * Size of the shadow ring in pixels, 3.5 dp after density scaling. onMeasure and
     * ShadowGenerator both read it.
     */
    public int shadowRadius;

    public ShadowCircleImageView(Context context, int color) {
        super(context);
        ShapeDrawable circle;
        float density = getContext().getResources().getDisplayMetrics().density;
        // With a density of 2.0 this is 3 px, and the shadow radius becomes 7 px.
        int shadowYOffset = (int) (1.75f * density);
        int shadowXOffset = (int) (0.0f * density);
        this.shadowRadius = (int) (3.5f * density);
        if (useOvalShape()) {
            circle = new ShapeDrawable(new OvalShape());
            // Passes the elevation in pixels: 4 dp, which is 8 px at a density of 2.0.
            IdGenerator.setElevation(this, 4.0f * density);
        } else {
            ShadowGenerator shadowCircleDrawable = new ShadowGenerator(this.shadowRadius);
            circle = new ShapeDrawable(shadowCircleDrawable);
            // A software layer is set together with the paint's shadow layer so that this paint's
            // shadow gets drawn.
            setLayerType(LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer((float) this.shadowRadius, (float) shadowXOffset, (float) shadowYOffset, 503316480);
            int padding = this.shadowRadius;
            // Padding equal to the shadow radius on every side keeps the image inside the inner
            // circle.
            setPadding(padding, padding, padding, padding);
        }
        // Both branches share this step: the circle is filled with the constructor's color.
        circle.getPaint().setColor(color);
        // Installs the circle as the background, so setBackgroundColor can later recolor its
        // paint.
        IdGenerator.setBackground(this, circle);
    }

    public void setAnimationListener(Animation.AnimationListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void onAnimationStart() {
        // The superclass is called before the listener, and the listener receives the animation
        // that is currently attached.
        super.onAnimationStart();
        if (this.listener != null) {
            this.listener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (this.listener != null) {
            this.listener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!useOvalShape()) {
            // Adds the shadow on both sides. With a 7 px radius, a 100×100 measurement becomes
            // 114×114.
            setMeasuredDimension(getMeasuredWidth() + (this.shadowRadius * 2), getMeasuredHeight() + (this.shadowRadius * 2));
        }
    }

    public final boolean useOvalShape() {
        return true;
    }

    /**
     * Oval that paints a gradient ring the full width of the view, then the caller's paint over an
     * inset circle.
     */
    public class ShadowGenerator extends OvalShape {
        public Paint shadowPaint = new Paint();
        public RadialGradient gradient;

        public ShadowGenerator(int shadowRadius) {
            // Writes the radius back to the enclosing view, so the gradient and onMeasure use the
            // same value.
            ShadowCircleImageView.this.shadowRadius = shadowRadius;
            updateGradient((int) rect().width());
        }

        public final void updateGradient(int size) {
            // The center uses integer halves, so a 41 px size puts it at 20. The gradient fades
            // from its first color stop to transparent over shadowRadius and clamps beyond that.
            this.gradient = new RadialGradient((float) (size / 2), (float) (size / 2), (float) ShadowCircleImageView.this.shadowRadius, new int[]{1023410176, 0}, null, Shader.TileMode.CLAMP);
            this.shadowPaint.setShader(this.gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Takes its size from the view, not from the shape's rect. With a width of 100 and a
            // radius of 7, the shadow circle has radius 50 and the fill circle has radius 43.
            int width = ShadowCircleImageView.this.getWidth();
            int height = ShadowCircleImageView.this.getHeight();
            canvas.drawCircle((float) (width / 2), (float) (height / 2), (float) (width / 2), this.shadowPaint);
            canvas.drawCircle((float) (width / 2), (float) (height / 2), (float) ((width / 2) - ShadowCircleImageView.this.shadowRadius), paint);
        }

        @Override
        public void onResize(float width, float height) {
            super.onResize(width, height);
            // Rebuilds the gradient for the new width, because the shader's geometry is fixed when
            // it is created.
            updateGradient((int) width);
        }
    }
}
