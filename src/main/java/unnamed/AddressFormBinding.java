package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.solaris.model.Person.Address;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

/**
 * Binding of the personal information form: the e-mail and tax number inputs with the tax
 * number's error label, the address and phone buttons, save and close, bound to a person and the
 * address shown for them.
 */
public abstract class AddressFormBinding extends ViewDataBinding {
    public final View constraintLayout;
    public final View contentLayout;
    public final View firstButton;
    public final View footerLayout;
    public final View fourthButton;
    public final EditText inputField;
    public final ScrollView scrollContainer;
    public final View secondButton;
    public final EditText secondInputField;
    public final TextView summaryLabel;
    public final View thirdButton;

    /** The person the form shows. */
    public Person mPerson;
    /** The address the form shows; it may differ from the person's own while being edited. */
    public Address mAddress;

    public AddressFormBinding(Object bindingComponent, View root, int localFieldCount, View constraintLayout,
            View contentLayout, View firstButton, View footerLayout, View fourthButton, EditText inputField,
            ScrollView scrollContainer, View secondButton, EditText secondInputField, TextView summaryLabel,
            View thirdButton) {
        super(bindingComponent, root, localFieldCount);
        this.constraintLayout = constraintLayout;
        this.contentLayout = contentLayout;
        this.firstButton = firstButton;
        this.footerLayout = footerLayout;
        this.fourthButton = fourthButton;
        this.inputField = inputField;
        this.scrollContainer = scrollContainer;
        this.secondButton = secondButton;
        this.secondInputField = secondInputField;
        this.summaryLabel = summaryLabel;
        this.thirdButton = thirdButton;
    }

    public Person getPerson() {
        return mPerson;
    }

    public Address getAddress() {
        return mAddress;
    }

    public abstract void setPerson(Person person);

    public abstract void setAddress(Address address);

    /**
     * The layout's variables are set through the setters above; none is set by id.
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
