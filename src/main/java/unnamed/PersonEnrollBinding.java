/*
 * Binds a Person's last name, first name and birth city into three text fields of an enrollment
 * layout that includes a step-view sub-binding. The constructor maps 13 views, passes them to the
 * base class, registers stepView as a contained binding and calls invalidateAll. setPerson marks
 * bit 0x2 and requests a rebind. executeBindings later copies the three values into the fields
 * when bit 0x2 or 0x4 is set, and always runs stepView's bindings. hasPendingBindings reports
 * pending work in either this binding or stepView.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.samsung.android.samsungpay.gear.R;

public class PersonEnrollBinding extends PersonEnrollBindingBase {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray sViewsWithIds;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.widget.LinearLayout contentLayout;

    /**
     * Starts with every bit set, but the constructor's invalidateAll at once replaces it with 0x4.
     */
    private long dirtyFlags = -1L;

    static {
        // Of the 13 binding slots, slot 5 holds the step-view binding included inside slot 1, and
        // slots 6 to 12 hold the views listed by ID below. Slots 0 to 4 are the root, the content
        // layout and the three text fields.
        includedLayouts =
                new ViewDataBinding.IncludedLayouts(13);
        includedLayouts.setIncludes(1, new String[]{"solaris_enroll_step_view"},
                new int[]{5},
                new int[]{R.layout.solaris_enroll_step_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_layout, 6);
        sViewsWithIds.put(R.id.person_next, 7);
        sViewsWithIds.put(R.id.person_scrollview, 8);
        sViewsWithIds.put(R.id.solaris_provisioning_guide_image, 9);
        sViewsWithIds.put(R.id.salutation_spinner, 10);
        sViewsWithIds.put(R.id.person_birthdate_btn, 11);
        sViewsWithIds.put(R.id.person_birth_city_title, 12);
    }


    public PersonEnrollBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13,
                includedLayouts, sViewsWithIds));
    }
    private PersonEnrollBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.LinearLayout) bindings[6]
                , (CardInfoBinding) bindings[5]
                , (android.widget.EditText) bindings[4]
                , (android.widget.TextView) bindings[12]
                , (android.widget.Button) bindings[11]
                , (android.widget.EditText) bindings[2]
                , (android.widget.EditText) bindings[3]
                , (android.widget.Button) bindings[7]
                , (android.widget.ScrollView) bindings[8]
                , (com.samsung.android.samsungpay.gear.common.ui.widget.SSpinner) bindings[10]
                , (android.widget.ImageView) bindings[9]
        );
        this.setContainedBinding(this.stepView);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.birthCityInput.setTag(null);
        this.firstNameInput.setTag(null);
        this.lastNameInput.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setPerson(com.samsung.android.samsungpay.gear.solaris.model.Person Person) {
        this.mPerson = Person;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and zeroed under the lock, so a setPerson arriving mid-pass keeps its
            // bit for the next pass. Example: invalidateAll then setPerson gives 0x4 | 0x2 = 0x6;
            // 0x6 & 0x6 is nonzero, so the fields are filled and the flags drop back to 0.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String personLastName = null;
        java.lang.String personFirstName = null;
        com.samsung.android.samsungpay.gear.solaris.model.Person person = this.mPerson;
        java.lang.String personBirthCity = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // A null Person leaves all three values null, and null is what gets written to the
                // fields.
                if (person != null) {
                    // read Person.lastName
                    personLastName = person.lastName;
                    // read Person.firstName
                    personFirstName = person.firstName;
                    // read Person.birthCity
                    personBirthCity = person.birthCity;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.birthCityInput, personBirthCity);
            TextViewBindingAdapter.setText(this.firstNameInput, personFirstName);
            TextViewBindingAdapter.setText(this.lastNameInput, personLastName);
        }
        // The step view is bound on every pass, even when only its own flags changed.
        ViewDataBinding.executeBindingsOn(stepView);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment, not OR: the full-refresh bit replaces any pending bits, and the
            // 0x6 mask already covers what 0x2 would do.
            dirtyFlags = 0x4L;
        }
        stepView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (stepView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

}
