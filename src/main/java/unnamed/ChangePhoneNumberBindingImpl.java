/*
 * Binds the change-phone-number layout. The static table maps seven view IDs to slots in the array
 * that ViewDataBinding.mapBindings fills, and the constructor passes those views to BaseBinding2.
 * The shown code binds no variables or observables. A single dirty flag therefore only records
 * whether a rebind is pending, and executeBindings just clears it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public class ChangePhoneNumberBindingImpl extends BaseBinding2 {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 7 match the casts in the three-argument constructor. Slot 0 is the root layout,
     * which has no entry here and becomes mboundView0.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.solaris_change_phone_number_layout, 1);
        sViewsWithIds.put(R.id.person_phonenumber_et, 2);
        sViewsWithIds.put(R.id.person_phonenumber_country_et, 3);
        sViewsWithIds.put(R.id.solaris_change_phone_title, 4);
        sViewsWithIds.put(R.id.button_layout, 5);
        sViewsWithIds.put(R.id.solaris_setting_person_save, 6);
        sViewsWithIds.put(R.id.solaris_change_phone_desc, 7);
    }

    public final ConstraintLayout mboundView0;

    /**
     * Starts at -1, with all bits set, so the binding counts as dirty even before invalidateAll
     * runs in the constructor.
     */
    public long mDirtyFlags = -1;

    public ChangePhoneNumberBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 is the slot count: the root at 0 plus the seven IDs in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public ChangePhoneNumberBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[5]
                , (EditText) bindings[3]
                , (EditText) bindings[2]
                , (TextView) bindings[7]
                , (ConstraintLayout) bindings[1]
                , (TextView) bindings[4]
                , (Button) bindings[6]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);

        // Marks the binding dirty and requests the first rebind once the views are in place.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There is nothing to apply, so clearing the flag is the whole work. Afterwards
            // hasPendingBindings returns false until invalidateAll is called again.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Every access to mDirtyFlags locks on this instance, so this read sees the latest set
            // or clear.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
