/*
 * Data binding for a layout whose only bound view is a RecyclerView; it binds no variables or
 * observable fields and tracks only whether a rebind is pending. The short constructor maps the
 * view tree into a one-element array. The long one hands that RecyclerView to the base class, tags
 * the root and calls invalidateAll, which marks the binding dirty and requests a rebind;
 * executeBindings then only clears the flag.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class GearBinding extends RecyclerViewBinding {

    // Included layouts
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Both are null, so mapBindings sees no included layouts and no extra id map.
     */
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1, all bits set, so hasPendingBindings is true even before invalidateAll runs.
     */
    public long mDirtyFlags = -1L;

    public GearBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so executing only clears the dirty flag.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }

        requestRebind();
    }

    public GearBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (RecyclerView) bindings[0]);
        recyclerView.setTag(null);
        setRootTag(view);
        // Runs last so the RecyclerView and root tag are set before the first rebind request.
        invalidateAll();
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
