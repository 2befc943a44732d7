/*
 * Data binding for a statement-viewer layout that has no bound variables. The constructor maps
 * four views and passes the text view, scroll view and content layout to the superclass. It then
 * clears the root's tag, sets the root tag and invalidates. Because there are no expressions,
 * executeBindings only resets the dirty flags.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public class StatementNoDataBinding extends SolarisStatementViewerActivityBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each id-bearing view to its slot in the bindings array. Slot 0 is the root, which is
     * why mapBindings is asked for 4 slots while only three ids are listed.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.solaris_statement_no_data, 1);
        sViewsWithIds.put(R.id.statement_scroll_view, 2);
        sViewsWithIds.put(R.id.scroll_content, 3);
    }

    public StatementNoDataBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 4,
                        sIncludes, sViewsWithIds));
    }

    public StatementNoDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[3]
                , (TextView) bindings[1]
                , (ScrollView) bindings[2]
        );
        // Starts with every bit set; invalidateAll then narrows it to bit 0 and requests a rebind.
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    // Nothing to bind; only the dirty flags are cleared.
    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

}
