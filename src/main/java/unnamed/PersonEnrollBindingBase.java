package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.common.ui.widget.SSpinner;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

/**
 * Binding for the solaris_person_info_name layout: the person's salutation, names, birth date and
 * birth city, the included step view and the next button, bound to a Person. PersonEnrollBinding
 * maps the layout's views onto it.
 */
public abstract class PersonEnrollBindingBase extends ViewDataBinding {
    /** The id the person variable is notified and set by. */
    public static final int PERSON_VARIABLE_ID = 14;

    /** button_layout */
    public final LinearLayout buttonLayout;
    /** The included solaris_enroll_step_view */
    public final CardInfoBinding stepView;
    public final EditText birthCityInput;
    /** person_birth_city_title */
    public final TextView birthCityTitle;
    /** person_birthdate_btn */
    public final Button birthdateButton;
    public final EditText firstNameInput;
    public final EditText lastNameInput;
    /** person_next */
    public final Button nextButton;
    /** person_scrollview */
    public final ScrollView scrollView;
    /** salutation_spinner */
    public final SSpinner salutationSpinner;
    /** solaris_provisioning_guide_image */
    public final ImageView guideImage;
    /** The person whose names and birth city the inputs show. */
    public Person mPerson;

    public PersonEnrollBindingBase(Object bindingComponent, View root, int localFieldCount,
            LinearLayout buttonLayout, CardInfoBinding stepView, EditText birthCityInput,
            TextView birthCityTitle, Button birthdateButton, EditText firstNameInput,
            EditText lastNameInput, Button nextButton, ScrollView scrollView,
            SSpinner salutationSpinner, ImageView guideImage) {
        super(bindingComponent, root, localFieldCount);
        this.buttonLayout = buttonLayout;
        this.stepView = stepView;
        this.birthCityInput = birthCityInput;
        this.birthCityTitle = birthCityTitle;
        this.birthdateButton = birthdateButton;
        this.firstNameInput = firstNameInput;
        this.lastNameInput = lastNameInput;
        this.nextButton = nextButton;
        this.scrollView = scrollView;
        this.salutationSpinner = salutationSpinner;
        this.guideImage = guideImage;
    }

    public Person getPerson() {
        return mPerson;
    }

    public abstract void setPerson(Person person);

    /**
     * Takes the person variable by its id; the layout has no other variable.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == PERSON_VARIABLE_ID) {
            setPerson((Person) variable);
            return true;
        }
        return false;
    }

    /**
     * No observable field is bound, so a change never needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
