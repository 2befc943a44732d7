/*
 * Fills outValue with a resource's value for a given density, resolving references when
 * resolveRefs is true.
 */
package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

public class ResourceValues {

    public static void loadValueForDensity(Resources resources, int resId, int density,
                                           TypedValue outValue, boolean resolveRefs) {
        resources.getValueForDensity(resId, density, outValue, resolveRefs);
    }
}
