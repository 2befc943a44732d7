package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of one address form: street lines, city, country and the input with its digit hint.
 */
public abstract class AddressItemBindingBase extends ViewDataBinding {
    public final EditText addressItemCity;
    public final TextView addressItemCountryTitle;
    public final TextView digitCountText;
    public final EditText addressItemLine1;
    public final EditText addressItemLine2;
    public final EditText inputField;
    public final ConstraintLayout secondaryField;

    public AddressItemBindingBase(Object bindingComponent, View root, int localFieldCount, EditText addressItemCity, TextView addressItemCountryTitle, TextView digitCountText, EditText addressItemLine1, EditText addressItemLine2, EditText inputField, ConstraintLayout secondaryField) {
        super(bindingComponent, root, localFieldCount);
        this.addressItemCity = addressItemCity;
        this.addressItemCountryTitle = addressItemCountryTitle;
        this.digitCountText = digitCountText;
        this.addressItemLine1 = addressItemLine1;
        this.addressItemLine2 = addressItemLine2;
        this.inputField = inputField;
        this.secondaryField = secondaryField;
    }

    /** Whether the input is in its error state. */
    public boolean enabled;
    /** How many digits the input expects. */
    public int digitCount;

    public abstract void setEnabled(boolean enabled);

    public abstract void setDigitCount(int digitCount);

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
