/*
 * Data binding class for the reset-device settings screen: the public constructor maps the
 * inflated layout's views by the ids in sViewsWithIds, hands views 1 to 4 to the CardListBinding
 * superclass and keeps the root, index 0, for itself. The layout binds no variables, so the dirty
 * flags only record that a rebind was asked for, and executeBindings clears them.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;

/**
 * Binding for the settings_reset_device_fragment layout: the devices that can be reset and the reset button.
 */
public class SettingsResetDeviceFragmentBinding extends CardListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 0 is the root, so the ids take indices 1 to 4; with the root that is the 5 slots
        // mapBindings is asked to fill.
        sViewsWithIds.put(R.id.reset_device_list, 1);
        sViewsWithIds.put(R.id.reset_device_button_layout, 2);
        sViewsWithIds.put(R.id.reset_device_button, 3);
        sViewsWithIds.put(R.id.reset_device_title, 4);
    }

    private final LinearLayout mboundView0;
    /** One bit per variable, and 0x1L for a full rebind. */
    private long mDirtyFlags = -1L;

    public SettingsResetDeviceFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SettingsResetDeviceFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed fields, consistent with onFieldChange always reporting
        // no change.
        super(bindingComponent, root, 0,
                (RecyclerView) bindings[1],
                (LinearLayout) bindings[2],
                (Button) bindings[3],
                (TextView) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks a full rebind pending, so the first binding pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With 0x1L set, hasPendingBindings returns true until executeBindings clears the
            // flags.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Variables are set through their setters; none is set by id.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False tells the caller that the id is not a variable of this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and reset under the lock that invalidateAll also takes.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The layout has no bound expressions; the flags are only cleared.
    }
}
