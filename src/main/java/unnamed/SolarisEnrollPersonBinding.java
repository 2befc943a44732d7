/*
 * Binds the person-enrolment layout. The static tables map view ids and one included layout to
 * slots in a bindings array, and the constructor hands each slot to the base class cast to its
 * widget type. executeBindings sets no values itself: it clears the dirty flags and runs the
 * included step view's bindings. hasPendingBindings and invalidateAll also cover that included
 * binding.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.ui.widget.SSpinner;

public class SolarisEnrollPersonBinding extends SolarisEnrollPersonBindingBase {

    /**
     * The include is declared under the view at index 1 and stored at index 2, which the
     * constructor casts to CardInfoBinding.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEWS_WITH_IDS;

    public final ConstraintLayout rootLayout;
    public final LinearLayout stepContainer;

    /**
     * Starts with every bit set, so the binding reports pending work before the first rebind;
     * hasPendingBindings treats any nonzero value as dirty.
     */
    public long dirtyFlags = -1L;

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(14);
        INCLUDES.setIncludes(
                1,
                new String[] { "solaris_enroll_step_view" },
                new int[] { 2 },
                new int[] { R.layout.solaris_enroll_step_view });
        // Each entry maps a view id to its array slot, for example person_next to index 4, which
        // the constructor casts to Button.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.button_layout, 3);
        VIEWS_WITH_IDS.put(R.id.person_next, 4);
        VIEWS_WITH_IDS.put(R.id.person_scrollview, 5);
        VIEWS_WITH_IDS.put(R.id.solaris_provisioning_guide_image, 6);
        VIEWS_WITH_IDS.put(R.id.person_phonenumber_country_et, 7);
        VIEWS_WITH_IDS.put(R.id.person_phonenumber_et, 8);
        VIEWS_WITH_IDS.put(R.id.person_email_et, 9);
        VIEWS_WITH_IDS.put(R.id.nationality_spinner, 10);
        VIEWS_WITH_IDS.put(R.id.confirm_tax_checkbox, 11);
        VIEWS_WITH_IDS.put(R.id.usa_i_am_taxable_cusa, 12);
        VIEWS_WITH_IDS.put(R.id.confirm_tax_info_icon, 13);
    }

    public SolarisEnrollPersonBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an array of 14 slots from the root view, using the two tables above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, INCLUDES, VIEWS_WITH_IDS));
    }

    public SolarisEnrollPersonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the base constructor, and every index must agree with the
        // tables, or a cast fails at runtime with ClassCastException.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[3]
                , (CheckBox) bindings[11]
                , (ImageButton) bindings[13]
                , (CardInfoBinding) bindings[2]
                , (SSpinner) bindings[10]
                , (TextView) bindings[9]
                , (Button) bindings[4]
                , (EditText) bindings[7]
                , (EditText) bindings[8]
                , (ScrollView) bindings[5]
                , (ImageView) bindings[6]
                , (TextView) bindings[12]
        );

        // Registers the included step view as a child binding of this one.
        setContainedBinding(this.stepView);

        this.rootLayout = (ConstraintLayout) bindings[0];
        // The layout tags consumed by mapBindings are cleared once the views are mapped.
        this.rootLayout.setTag(null);

        this.stepContainer = (LinearLayout) bindings[1];
        this.stepContainer.setTag(null);
        setRootTag(root);

        // Marks everything dirty and requests a rebind, so executeBindings runs on the next
        // binding pass.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared under the same lock that invalidateAll uses to set them.
            dirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(stepView);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Check if any flag is set.
            if (dirtyFlags != 0L) {
                return true;
            }
        }

        // Pending work in the included step view also counts, so a change there alone still
        // reports pending bindings.
        if (stepView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value marks this binding as dirty for hasPendingBindings.
            dirtyFlags = 2L;
        }
        stepView.invalidateAll();
        requestRebind();
    }
}
