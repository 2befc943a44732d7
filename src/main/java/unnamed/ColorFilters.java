/*
 * Creates a color filter that tints with the given color by turning the ColorFilterMode into a
 * platform blend mode through BlendModeResolver, and returns null when no blend mode is found.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;

public class ColorFilters {
    public static class ColorFilterApi29 {
        public static ColorFilter createColorFilter(int color, Object modeObj) {
            return new BlendModeColorFilter(color, (BlendMode) modeObj);
        }
    }

    public static ColorFilter createColorFilter(int color, ColorFilterMode mode) {
        Object blendMode = BlendModeResolver.toBlendMode(mode);
        // A null blend mode means no filter at all, rather than a fallback filter.
        if (blendMode != null) {
            return ColorFilterApi29.createColorFilter(color, blendMode);
        }
        return null;
    }
}
