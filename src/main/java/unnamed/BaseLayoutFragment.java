/*
 * Base fragment that inflates the layout named by getLayoutResId without attaching it to the
 * container.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class BaseLayoutFragment extends Fragment {

    /**
     * Subclasses override this; the default 0 makes onCreateView throw.
     */
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            // attachToRoot is false because the fragment manager adds the returned view itself.
            return inflater.inflate(layoutResId, container, false);
        }

        throw new IllegalArgumentException("Layout id is 0. You must override the getLayoutRes method");
    }
}
