/*
 * Creates a ViewComponent from a context and the component's own Arguments type.
 */
package unnamed;

import android.content.Context;

public interface ViewFactory {
    ViewComponent createView(Context context, ViewComponent.Arguments arguments);
}
