/*
 * Binds the onboarding layout to the view fields of ToolbarScreenBinding. The static tables tell
 * mapBindings where things sit: slot 2 is a layout included inside view 1, and six view ids map to
 * slots 3 to 8. The constructor casts the nine found objects into the parent's fields.
 * invalidateAll sets dirtyFlags and schedules a rebind, executeBindings clears it and runs the
 * included binding, and hasPendingBindings checks it before asking the included binding.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public class SolarisOnboardingBinding extends ToolbarScreenBinding {
    public static final ViewDataBinding.IncludedLayouts BINDING_INCLUDES = new ViewDataBinding.IncludedLayouts(9);
    public static final SparseIntArray VIEW_ID_MAP;
    /**
     * Starts with every bit set, so a new binding counts as pending until executeBindings runs.
     */
    public long dirtyFlags = -1;

    static {
        BINDING_INCLUDES.setIncludes(1, new String[]{"solaris_enroll_step_view"}, new int[]{2}, new int[]{R.layout.solaris_enroll_step_view});
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.solaris_onboarding_collpasing_toolbar_layout, 3);
        VIEW_ID_MAP.put(R.id.solaris_onboarding_toolbar_image_parent, 4);
        VIEW_ID_MAP.put(R.id.solaris_onboarding_toolbar_bg_image, 5);
        VIEW_ID_MAP.put(R.id.solaris_onboarding_toolbar_image, 6);
        VIEW_ID_MAP.put(R.id.solaris_onboarding_toolbar_guide_text, 7);
        VIEW_ID_MAP.put(R.id.solaris_onboarding_toolbar, 8);
    }

    public SolarisOnboardingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, BINDING_INCLUDES, VIEW_ID_MAP));
    }

    public SolarisOnboardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[0], (CardInfoBinding) bindings[2], (LinearLayout) bindings[1], (FrameLayout) bindings[3], (Toolbar) bindings[8], (ImageView) bindings[5], (TextView) bindings[7], (ImageView) bindings[6], (RelativeLayout) bindings[4]);
        // Clearing these tags removes the markers mapBindings used to find the views.
        this.mainLayout.setTag(null);
        setContainedBinding(this.mainContent);
        this.content.setTag(null);
        setRootTag(root);
        // Replaces the initial flags with 2, invalidates the included binding too, and requests
        // the first rebind.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        executeBindingsOn(this.mainContent);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding's own flags are clear. The included binding then decides
        // the answer.
        return this.mainContent.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        this.mainContent.invalidateAll();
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
