/*
 * Stand-in for androidx.window.extensions.layout.WindowLayoutComponent, the window extension that a
 * device's vendor ships with its system image (no package registry serves it): tells listeners
 * about an activity window's display features (folds, hinges). A device without the extension
 * (the emulated one) has no implementation of it.
 */
package androidx.window.extensions.layout;

import android.app.Activity;

import java.util.function.Consumer;

public interface WindowLayoutComponent {
    /** The listener gets the activity's current layout and every later change. */
    void addWindowLayoutInfoListener(Activity activity, Consumer<WindowLayoutInfo> consumer);

    void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer);
}
