/*
 * Static wrappers around ViewHostPlatform that create a ViewHost for a view inside a transition
 * container, using a starting matrix, and remove it again.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

public class ViewTransitions {
    public static ViewHost createTransition(View view, ViewGroup transitionContainer,
            Matrix preMatrix) {
        return ViewHostPlatform.create(view, transitionContainer, preMatrix);
    }

    public static void clearTransition(View view) {
        ViewHostPlatform.remove(view);
    }
}
