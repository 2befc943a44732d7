package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the dialog that asks which phone number to use: two choices with name and number.
 */
public abstract class ViewBindingBase extends ViewDataBinding {
    public final RadioButton primaryRadio;
    public final RadioButton secondaryRadio;
    public final TextView primaryNameView;
    public final TextView primaryNumberView;
    public final TextView secondaryNameView;
    public final TextView secondaryNumberView;
    public final TextView titleView;

    public ViewBindingBase(Object bindingComponent, View root, int localFieldCount, RadioButton primaryRadio, RadioButton secondaryRadio, TextView primaryNameView, TextView primaryNumberView, TextView secondaryNameView, TextView secondaryNumberView, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.primaryRadio = primaryRadio;
        this.secondaryRadio = secondaryRadio;
        this.primaryNameView = primaryNameView;
        this.primaryNumberView = primaryNumberView;
        this.secondaryNameView = secondaryNameView;
        this.secondaryNumberView = secondaryNumberView;
        this.titleView = titleView;
    }

    public PhoneUtils.PhoneInfo primaryItem;
    public PhoneUtils.PhoneInfo secondaryItem;

    public abstract void setPrimaryItem(PhoneUtils.PhoneInfo item);

    public abstract void setSecondaryItem(PhoneUtils.PhoneInfo item);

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
