package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

/**
 * Binding for the solaris_intro_installment layout: the step view and the intro header included
 * under the root, the title, subtitle and description texts, and the confirm and cancel buttons.
 * The layout binds no values.
 */
public class SolarisIntroInstallmentBinding2 extends SolarisIntroInstallmentBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root; the two included layouts take slots 1 and 2, the ids 3 to 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0,
                new String[]{"solaris_enroll_step_view", "solaris_intro_installment_intro_layout"},
                new int[]{1, 2},
                new int[]{R.layout.solaris_enroll_step_view, R.layout.solaris_intro_installment_intro_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.intro_installment_confirm, 3);
        sViewsWithIds.put(R.id.intro_installment_cancel, 4);
        sViewsWithIds.put(R.id.intro_installment_icon, 5);
        sViewsWithIds.put(R.id.intro_installment_title, 6);
        sViewsWithIds.put(R.id.intro_installment_subtitle, 7);
        sViewsWithIds.put(R.id.intro_installment_description, 8);
        sViewsWithIds.put(R.id.intro_installment_scroll, 9);
        sViewsWithIds.put(R.id.intro_installment_divider, 10);
    }

    /** -1 marks everything dirty until the first executeBindings. */
    public long mDirtyFlags = -1L;

    public SolarisIntroInstallmentBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public SolarisIntroInstallmentBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order; each index is the slot given above.
        super(bindingComponent, root, 2,
                (LinearLayout) bindings[0],
                (CardInfoBinding) bindings[1],
                (Button) bindings[3],
                (Button) bindings[4],
                (ImageView) bindings[5],
                (SolarisIntroInstallmentIntroLayoutBinding) bindings[2],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[8],
                (ScrollView) bindings[9],
                (View) bindings[10]);
        setContainedBinding(this.includedBinding);
        setContainedBinding(this.headerBinding);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // The included layouts are invalidated with this binding when the layout holds them.
        if (this.includedBinding != null) {
            this.includedBinding.invalidateAll();
        }
        if (this.headerBinding != null) {
            this.headerBinding.invalidateAll();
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
        return (this.includedBinding != null && this.includedBinding.hasPendingBindings())
                || (this.headerBinding != null && this.headerBinding.hasPendingBindings());
    }

    // No expression is bound here; the flags are cleared and the included layouts are bound.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        if (this.includedBinding != null) {
            ViewDataBinding.executeBindingsOn(this.includedBinding);
        }
        if (this.headerBinding != null) {
            ViewDataBinding.executeBindingsOn(this.headerBinding);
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
