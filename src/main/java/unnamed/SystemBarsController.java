/*
 * Switches status and navigation bar icons between light and dark for a window. Both constructors
 * build an ImplApi30, and the public setters pass their calls to it. ImplApi30 calls
 * WindowInsetsController.setSystemBarsAppearance. When it was built from a Window, it also sets or
 * clears the matching decor-view system UI flag.
 */
package unnamed;

import androidx.collection.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class SystemBarsController {
    public final ImplBase impl;

    public static class ImplBase {
        public void setLightStatusBars(boolean isLight) {
            throw null;
        }

        public void setLightNavigationBars(boolean isLight) {
            throw null;
        }
    }

    public static class ImplApi30 extends ImplBase {
        public final ArrayMap<Object, WindowInsetsController.OnControllableInsetsChangedListener> listeners = new ArrayMap<>();
        public final WindowInsetsController insetsController;
        public final SystemBarsController owner;
        /**
         * Null when built from a bare WindowInsetsController, which skips the decor-view flag
         * updates.
         */
        public Window window;

        public ImplApi30(android.view.Window window, SystemBarsController controller) {
            // Uses the window's own insets controller, then keeps the window for the flag updates.
            this(window.getInsetsController(), controller);
            this.window = window;
        }

        public ImplApi30(WindowInsetsController insetsController, SystemBarsController controller) {
            this.insetsController = insetsController;
            this.owner = controller;
        }

        @Override
        public void setLightNavigationBars(boolean isLight) {
            if (isLight) {
                if (window != null) addSystemUiFlags(16);
                // setSystemBarsAppearance(value, mask) changes only the bits in mask: passing the
                // mask as value sets it, and passing 0 clears it.
                insetsController.setSystemBarsAppearance(16, 16);
            } else {
                if (window != null) clearSystemUiFlags(16);
                insetsController.setSystemBarsAppearance(0, 16);
            }
        }

        @Override
        public void setLightStatusBars(boolean isLight) {
            if (isLight) {
                if (window != null) addSystemUiFlags(8192);
                insetsController.setSystemBarsAppearance(8, 8);
            } else {
                if (window != null) clearSystemUiFlags(8192);
                insetsController.setSystemBarsAppearance(0, 8);
            }
        }

        public void addSystemUiFlags(int systemUiFlags) {
            View decorView = window.getDecorView();
            // ORs the flags into the current visibility and keeps the other bits, e.g. 16 | 8192
            // gives 8208.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | systemUiFlags);
        }

        public void clearSystemUiFlags(int uiFlags) {
            View decorView = window.getDecorView();
            // ANDs with the complement so only the given bits clear, e.g. clearing 16 from 8208
            // leaves 8192.
            decorView.setSystemUiVisibility((~uiFlags) & decorView.getSystemUiVisibility());
        }
    }

    @Deprecated
    public SystemBarsController(WindowInsetsController insetsController) {
        this.impl = new ImplApi30(insetsController, this);
    }

    public SystemBarsController(Window window, View view) {
        this.impl = new ImplApi30(window, this);
    }

    @Deprecated
    public static SystemBarsController of(WindowInsetsController insetsController) {
        return new SystemBarsController(insetsController);
    }

    public void setLightStatusBars(boolean isLight) {
        this.impl.setLightStatusBars(isLight);
    }

    public void setLightNavigationBars(boolean isLight) {
        this.impl.setLightNavigationBars(isLight);
    }
}
