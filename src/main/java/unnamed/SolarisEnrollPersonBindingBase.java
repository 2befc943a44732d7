/*
 * Holds the views of a form layout as public final fields that screens read and write directly.
 * The constructor stores each view exactly as it is passed and does not check it for null. No
 * variables or observable fields are bound here, so setVariable and onFieldChange both return
 * false and the binding never rebinds on its own.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.common.ui.widget.SSpinner;

/**
 * Binding of the phone number step of the card application: phone, e-mail, nationality and
 * the tax questions.
 */
public abstract class SolarisEnrollPersonBindingBase extends ViewDataBinding {
    public final LinearLayout buttonLayout;
    public final CheckBox taxConfirmCheckBox;
    public final ImageButton taxInfoButton;
    /**
     * This holds the included layout's own binding rather than a plain view.
     */
    public final CardInfoBinding stepView;
    public final SSpinner nationalitySpinner;
    public final TextView emailText;
    public final Button nextButton;
    /**
     * The dialing code and the number are two separate inputs, and callers must join them.
     */
    public final EditText countryCodeInput;
    public final EditText phoneNumberInput;
    public final ScrollView scrollView;
    public final ImageView guideImage;
    public final TextView taxableText;

    /**
     * The order of the arguments matters. emailText and taxableText are both TextView, and
     * countryCodeInput and phoneNumberInput are both EditText, so passing either pair swapped
     * would still compile but would wire the wrong views.
     */
    public SolarisEnrollPersonBindingBase(Object bindingComponent, View root, int localFieldCount, LinearLayout buttonLayout, CheckBox taxConfirmCheckBox, ImageButton taxInfoButton, CardInfoBinding stepView, SSpinner nationalitySpinner, TextView emailText, Button nextButton, EditText countryCodeInput, EditText phoneNumberInput, ScrollView scrollView, ImageView guideImage, TextView taxableText) {
        super(bindingComponent, root, localFieldCount);
        this.buttonLayout = buttonLayout;
        this.taxConfirmCheckBox = taxConfirmCheckBox;
        this.taxInfoButton = taxInfoButton;
        this.stepView = stepView;
        this.nationalitySpinner = nationalitySpinner;
        this.emailText = emailText;
        this.nextButton = nextButton;
        this.countryCodeInput = countryCodeInput;
        this.phoneNumberInput = phoneNumberInput;
        this.scrollView = scrollView;
        this.guideImage = guideImage;
        this.taxableText = taxableText;
    }

    /**
     * The layout declares no variables; nothing can be set from outside.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are bound, so no change is ever of interest.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
