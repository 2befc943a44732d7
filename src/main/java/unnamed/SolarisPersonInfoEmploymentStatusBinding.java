package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

/**
 * Binding for the solaris_person_info_employment_status layout: the three employment status
 * choices, the tax number input with its error line, the step view and the next button. The
 * layout binds no values; EmploymentStatusFragment drives the views.
 */
public class SolarisPersonInfoEmploymentStatusBinding extends OrderDetailBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root; the step view is included under it at slot 1, the ids take 2 to 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[]{"solaris_enroll_step_view"}, new int[]{1},
                new int[]{R.layout.solaris_enroll_step_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.employment_status_first, 2);
        sViewsWithIds.put(R.id.employment_status_second, 3);
        sViewsWithIds.put(R.id.employment_status_third, 4);
        sViewsWithIds.put(R.id.employment_status_next, 5);
        sViewsWithIds.put(R.id.employment_status_scroll, 6);
        sViewsWithIds.put(R.id.employment_status_image, 7);
        sViewsWithIds.put(R.id.employment_status_tax_error, 8);
        sViewsWithIds.put(R.id.employment_status_tax_number, 9);
    }

    /** -1 marks everything dirty until the first executeBindings. */
    public long mDirtyFlags = -1L;

    public SolarisPersonInfoEmploymentStatusBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public SolarisPersonInfoEmploymentStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order; each index is the slot given above.
        super(bindingComponent, root, 1,
                (LinearLayout) bindings[0],
                (RadioButton) bindings[2],
                (CardInfoBinding) bindings[1],
                (RadioButton) bindings[3],
                (RadioButton) bindings[4],
                (Button) bindings[5],
                (ScrollView) bindings[6],
                (ImageView) bindings[7],
                (TextView) bindings[8],
                (EditText) bindings[9]);
        setContainedBinding(this.includedPanel);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // The step view is invalidated with this binding when the layout includes it.
        if (this.includedPanel != null) {
            this.includedPanel.invalidateAll();
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return this.includedPanel != null && this.includedPanel.hasPendingBindings();
    }

    // No expression is bound here; the flags are cleared and the step view is bound.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        if (this.includedPanel != null) {
            ViewDataBinding.executeBindingsOn(this.includedPanel);
        }
    }

    // The layout declares no variables, so none is taken.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
