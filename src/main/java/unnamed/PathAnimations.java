/*
 * Builds an ObjectAnimator that moves a PointF property of the target along the points of a Path.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

public class PathAnimations
{
    public static <T> ObjectAnimator createPathAnimator(final T t, final Property<T, PointF> property, final Path path) {
        return ObjectAnimator.ofObject(t, property, null, path);
    }
}
