package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the change phone number screen: country code and number fields and the save button.
 */
public abstract class BaseBinding2 extends ViewDataBinding {
    public final LinearLayout buttonLayout;
    public final EditText countryCodeInput;
    public final EditText phoneNumberInput;
    public final TextView descriptionText;
    public final ConstraintLayout contentLayout;
    public final TextView titleText;
    public final Button submitButton;

    public BaseBinding2(Object bindingComponent, View root, int localFieldCount, LinearLayout buttonLayout, EditText countryCodeInput, EditText phoneNumberInput, TextView descriptionText, ConstraintLayout contentLayout, TextView titleText, Button submitButton) {
        super(bindingComponent, root, localFieldCount);
        this.buttonLayout = buttonLayout;
        this.countryCodeInput = countryCodeInput;
        this.phoneNumberInput = phoneNumberInput;
        this.descriptionText = descriptionText;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.submitButton = submitButton;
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
