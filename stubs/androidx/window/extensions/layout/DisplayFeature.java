/*
 * Stand-in for androidx.window.extensions.layout.DisplayFeature of the vendor window extension (no
 * package registry serves it): one physical feature of the display, by its place in the window.
 */
package androidx.window.extensions.layout;

import android.graphics.Rect;

public interface DisplayFeature {
    /** The feature's bounds in the window's coordinates. */
    Rect getBounds();
}
