package unnamed;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The easing curves of the watch-style animations: the default ease in and out, and the curves of
 * fading in, fading out and scaling.
 */
public final class Interpolators {
    /** Ease in and out, used when nothing more specific applies. */
    public static final Interpolator DEFAULT = new PathInterpolator(0.33f, 0.0f, 0.2f, 1.0f);
    /** Fading in: starts at once and settles softly. */
    public static final Interpolator alphaInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /** Fading out: leaves quickly. */
    public static final Interpolator fadeOutInterpolator = new PathInterpolator(0.17f, 0.17f, 0.67f, 1.0f);
    /** Scaling: a fast start with a long, soft end. */
    public static final Interpolator scaleInterpolator = new PathInterpolator(0.22f, 0.25f, 0.0f, 1.0f);

    private Interpolators() {
    }
}
