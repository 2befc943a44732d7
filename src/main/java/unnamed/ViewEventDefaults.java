/*
 * Static editor-action and drag handlers that always return false, so each event counts as not
 * handled.
 */
package unnamed;

import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

public final class ViewEventDefaults {

    public static boolean onEditorAction(TextView v, int actionCode) {
        return false;
    }

    public static boolean onDrag(View view, DragEvent event) {
        return false;
    }
}
