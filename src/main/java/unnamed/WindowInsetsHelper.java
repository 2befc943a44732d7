/*
 * Creates SystemBarsController instances for a window and view, and sets whether the window's
 * decor view fits the system windows.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class WindowInsetsHelper {

    public static class Api30Impl {
        /**
         * Window.setDecorFitsSystemWindows was added in API level 30, so this call is kept in its
         * own nested class.
         */
        public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
        }
    }

    public static SystemBarsController getInsetsController(Window window, View view) {
        return new SystemBarsController(window, view);
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        Api30Impl.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }
}
