/*
 * Builds a PropertyValuesHolder that moves a PointF property along a Path; no TypeConverter is
 * given, so points on the path are set on the property as PointF values directly.
 */
package unnamed;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

public class PathPropertyHelper {
    public static PropertyValuesHolder createPathHolder(Property<?, PointF> property, Path path) {
        return PropertyValuesHolder.ofObject(property, null, path);
    }
}
