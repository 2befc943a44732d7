/*
 * Data-binding class for the statement layout. sViewsWithIds gives each view id a slot in the
 * array that mapBindings fills from the inflated tree, and the second constructor passes those
 * views to RewardsBinding in its parameter order. The layout binds no variables, so mDirtyFlags is
 * the only state: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public class StatementLayoutBinding extends RewardsBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root view, so the ids take slots 1 to 11 and mapBindings is asked for 12
     * slots.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts non-zero, so a binding counts as pending from construction.
     */
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.statement_type_title, 1);
        sViewsWithIds.put(R.id.statement_account_info_second, 2);
        sViewsWithIds.put(R.id.statement_period_start_date, 3);
        sViewsWithIds.put(R.id.statement_period_end_date, 4);
        sViewsWithIds.put(R.id.statement_page_number, 5);
        sViewsWithIds.put(R.id.statement_account_info_third, 6);
        sViewsWithIds.put(R.id.opening_balance, 7);
        sViewsWithIds.put(R.id.statement_account_info_fourth, 8);
        sViewsWithIds.put(R.id.closing_balance, 9);
        sViewsWithIds.put(R.id.page_container, 10);
        sViewsWithIds.put(R.id.solaris_statement_disclaimer, 11);
    }

    public StatementLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public StatementLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the view types in the layout; for example slot 9, closing_balance,
        // is passed first as a TextView.
        super(bindingComponent, root, 0, (TextView) bindings[9], (TextView) bindings[7], (LinearLayout) bindings[10], (LinearLayout) bindings[0], (TextView) bindings[11], (LinearLayout) bindings[8], (LinearLayout) bindings[2], (LinearLayout) bindings[6], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[1]);
        this.bottomPanel.setTag(null);
        // The root is tagged so the data-binding library can later find this binding from the
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, executing the bindings only marks them clean.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    // The layout's variables are set through their setters; none is set by id here.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    // No observable field is bound, so a field change never needs a rebind.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
