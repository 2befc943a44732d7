package unnamed;

import android.view.MenuItem;

import androidx.appcompat.view.menu.e;

/**
 * Describes the expected behavior of an {@link e} user callback.
 */
public interface OverflowMenuCallback {

    /**
     * Called when the associated {@link e}'s menu item is clicked.
     *
     * @param o The associated {@link e}.
     * @param i The menu item in question.
     */
    void onPopupItemClicked(e o, MenuItem i);

    /**
     * Called when the associated {@link e}'s menu item is long clicked.
     *
     * @param o The associated {@link e}.
     * @param i The menu item in question.
     */
    void onPopupItemLongClicked(e o, MenuItem i);
}
