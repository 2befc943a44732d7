package unnamed;

import android.view.View;
import android.view.WindowId;

/**
 * Identifies a view's window by its WindowId. equals and hashCode both delegate to that WindowId,
 * so keys made from views in the same window match.
 */
public class WindowIdKey implements WindowKey {
    public final WindowId windowId;

    public WindowIdKey(View view) {
        windowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof WindowIdKey) && ((WindowIdKey) obj).windowId.equals(windowId);
    }

    @Override
    public int hashCode() {
        return windowId.hashCode();
    }
}
