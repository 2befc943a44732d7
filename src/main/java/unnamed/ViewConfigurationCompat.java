/*
 * Static helpers that return ViewConfiguration's scaled horizontal and vertical scroll factors and
 * its menu-shortcut setting. They delegate to the nested Api26Impl and Api28Impl classes, which
 * call the platform methods directly. The public methods make no API level check and ignore their
 * Context argument, so they need a platform where those methods exist.
 */
package unnamed;

import android.content.Context;
import android.view.ViewConfiguration;

public final class ViewConfigurationCompat
{
    /**
     * The context is not read; the value comes straight from the platform method.
     */
    public static float getScaledHorizontalScrollFactor(final ViewConfiguration viewConfiguration, final Context context) {
        return Api26Impl.getScaledHorizontalScrollFactor(viewConfiguration);
    }
    
    public static float getScaledVerticalScrollFactor(final ViewConfiguration viewConfiguration, final Context context) {
        return Api26Impl.getScaledVerticalScrollFactor(viewConfiguration);
    }
    
    public static boolean shouldShowMenuShortcutsWhenKeyboardPresent(final ViewConfiguration viewConfiguration, final Context context) {
        return Api28Impl.shouldShowMenuShortcutsWhenKeyboardPresent(viewConfiguration);
    }
    
    public static class Api26Impl
    {
        public static float getScaledHorizontalScrollFactor(final ViewConfiguration viewConfiguration) {
            return viewConfiguration.getScaledHorizontalScrollFactor();
        }
        
        public static float getScaledVerticalScrollFactor(final ViewConfiguration viewConfiguration) {
            return viewConfiguration.getScaledVerticalScrollFactor();
        }
    }
    
    public static class Api28Impl
    {
        /**
         * Returns the platform's hover slop, scaled for the display.
         */
        public static int getScaledHoverSlop(final ViewConfiguration viewConfiguration) {
            return viewConfiguration.getScaledHoverSlop();
        }
        
        public static boolean shouldShowMenuShortcutsWhenKeyboardPresent(final ViewConfiguration viewConfiguration) {
            return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
        }
    }
}
