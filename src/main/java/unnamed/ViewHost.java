/*
 * Contract for attaching a view to a ViewGroup and for setting a visibility value.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface ViewHost {
    void attachView(ViewGroup viewGroup, View view);

    void setVisibility(int visibility);
}
