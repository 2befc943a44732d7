/*
 * Wraps one color in a ColorStateList used for every state.
 */
package unnamed;

import android.content.res.ColorStateList;

public class ColorStateListFactory {
    public static ColorStateList fromColor(int rgbColor) {
        return ColorStateList.valueOf(rgbColor);
    }
}
