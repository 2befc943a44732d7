/*
 * Data binding class for one row of the reset-device list: it maps the root and five views into
 * fields and binds one variable, the click listener, to the row's root layout. setOnClickListener
 * stores the listener, sets bit 0x1L and requests a rebind; executeBindings then passes the
 * listener to the root when that bit or the full-rebind bit 0x2L is set. The icon, texts, badge
 * and check box are only exposed, never set here.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

/**
 * Binding for the settings_reset_device_list_item layout: one registered device with its icon,
 * name, registration date, the current-device badge and a check box.
 */
public class SettingsResetDeviceListItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reset_device_icon, 1);
        sViewsWithIds.put(R.id.reset_device_name, 2);
        sViewsWithIds.put(R.id.reset_device_registered_date, 3);
        sViewsWithIds.put(R.id.reset_device_current_badge, 4);
        // Ids take indices 1 to 5 and the root index 0, which is why mapBindings is asked for 6
        // slots.
        sViewsWithIds.put(R.id.reset_device_check_box, 5);
    }

    public final ImageView deviceIcon;
    public final TextView deviceName;
    public final TextView registeredDate;
    public final TextView currentBadge;
    public final CheckBox checkBox;
    /**
     * Only setOnClickListener marks this field dirty; a value assigned to it directly reaches the
     * root only at the next rebind that has a flag set.
     */
    public View.OnClickListener onClickListener;
    private final LinearLayout mboundView0;
    /** One bit per variable, and 0x2L for a full rebind. */
    private long mDirtyFlags = -1L;

    public SettingsResetDeviceListItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SettingsResetDeviceListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.deviceIcon = (ImageView) bindings[1];
        this.deviceName = (TextView) bindings[2];
        this.registeredDate = (TextView) bindings[3];
        this.currentBadge = (TextView) bindings[4];
        this.checkBox = (CheckBox) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The full rebind this requests makes the first binding pass set the root's listener, null
        // if none was given yet.
        invalidateAll();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        synchronized (this) {
            // OR keeps a pending full rebind (0x2L) while adding the listener bit.
            mDirtyFlags |= 0x1L;
        }
        // notifyChange tells observers of this binding that it changed; requestRebind schedules
        // executeBindings.
        notifyChange();
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replacing the flags instead of OR-ing loses nothing, since 0x2L alone already makes
            // executeBindings set the listener.
            mDirtyFlags = 0x2L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener listener = onClickListener;
        // 0x3L tests both bits: after only setOnClickListener the flags are 0x1L, 0x1L & 0x3L is
        // 1, so the root gets the listener; with flags 0 the root is left as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            // The listener goes on the row's root, so a tap anywhere on the row reaches it; a null
            // listener removes the one set before.
            mboundView0.setOnClickListener(listener);
        }
    }
}
