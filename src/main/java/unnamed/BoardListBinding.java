/*
 * View binding for a list layout with an empty-state view and a progress bar, built by the
 * data-binding runtime. mapBindings gathers the root FrameLayout and four ID-tagged views into an
 * array that the second constructor passes to the superclass. With no bound expressions,
 * dirtyFlags only records whether the rebind requested at construction has run.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public class BoardListBinding extends MessagesListBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.board_listview, 1);
        sViewsWithIds.put(R.id.boardlist_empty_view, 2);
        sViewsWithIds.put(R.id.boardlist_empty_view_text, 3);
        sViewsWithIds.put(R.id.progressbar, 4);
    }

    public final FrameLayout mainLayout;
    public long dirtyFlags;

    public BoardListBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at index 0 plus the four registered IDs at 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public BoardListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass parameter order; a changed layout view type here
        // fails with ClassCastException at inflation.
        super(bindingComponent, root, 0,
                (ListView) bindings[1],
                (RelativeLayout) bindings[2],
                (TextView) bindings[3],
                (FrameLayout) bindings[4]);
        // All bits set means pending until the first executeBindings clears them.
        this.dirtyFlags = -1;
        this.mainLayout = (FrameLayout) bindings[0];
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set under the lock, then requestRebind schedules executeBindings, which resets the
            // flag to 0.
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
