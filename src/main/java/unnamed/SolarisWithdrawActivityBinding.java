/*
 * Maps the withdraw form's root and its thirteen id-tagged views into a fourteen-slot array and
 * passes the thirteen named views to the DialogBinding superclass. Nothing is bound from data:
 * invalidateAll only marks a full rebind and schedules it, and executeBindings only clears that
 * flag, so the screen sets texts and listeners on the views itself.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

/**
 * Binding for the solaris_withdraw_activity layout: the withdraw form with its buttons, texts,
 * amount input and progress area.
 */
public class SolarisWithdrawActivityBinding extends DialogBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the array that mapBindings fills; slot 0 is kept for the
        // untagged root, so the slots here run from 1 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.withdraw_confirm_button, 1);
        sViewsWithIds.put(R.id.withdraw_cancel_button, 2);
        sViewsWithIds.put(R.id.withdraw_delete_button, 3);
        sViewsWithIds.put(R.id.withdraw_retry_button, 4);
        sViewsWithIds.put(R.id.withdraw_button_container, 5);
        sViewsWithIds.put(R.id.withdraw_title, 6);
        sViewsWithIds.put(R.id.withdraw_progress_container, 7);
        sViewsWithIds.put(R.id.withdraw_delete_confirm_input, 8);
        sViewsWithIds.put(R.id.withdraw_message, 9);
        sViewsWithIds.put(R.id.withdraw_subtitle, 10);
        sViewsWithIds.put(R.id.withdraw_action_button, 11);
        sViewsWithIds.put(R.id.withdraw_footer, 12);
        sViewsWithIds.put(R.id.withdraw_hint, 13);
    }

    private final LinearLayout mboundView0;
    /** One bit per variable, and 0x1L for a full rebind. */
    private long mDirtyFlags = -1L;

    public SolarisWithdrawActivityBinding(DataBindingComponent bindingComponent, View root) {
        // 14 is the slot count: the root plus the thirteen ids above. A new id needs a new slot
        // here and its view passed on to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private SolarisWithdrawActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order; the 0 means no observable field is
        // tracked.
        super(bindingComponent, root, 0,
                (Button) bindings[1],
                (Button) bindings[2],
                (Button) bindings[3],
                (Button) bindings[4],
                (LinearLayout) bindings[5],
                (TextView) bindings[6],
                (FrameLayout) bindings[7],
                (EditText) bindings[8],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (Button) bindings[11],
                (TextView) bindings[12],
                (TextView) bindings[13]);
        // The root is taken from slot 0 and its tag cleared before setRootTag ties this binding to
        // it.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with one pending rebind, so hasPendingBindings is true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a field count of 0 no observable field is registered, so no change can ask for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The layout has no bound expressions; the flags are only cleared.
    }
}
