/*
 * Holds the views of the transit settings screen as final fields, which a subclass passes to the
 * constructor. The layout declares no variables and observes no fields, so setVariable and
 * onFieldChange always return false. The fields are set once and never change.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of the transit settings screen: card list, tap-and-go switch row and guide text.
 */
public abstract class ViewDataBindingBase extends ViewDataBinding {
    /**
     * The list of transit cards; it scrolls inside scrollView together with the rows below it.
     */
    public final RecyclerView cardListView;
    public final ConstraintLayout configLayout;
    public final View divider;
    public final TextView guideDescriptionText;
    public final NestedScrollView scrollView;
    public final ConstraintLayout switchLayout;
    public final TextView switchText;
    /**
     * The switch of the tap-and-go row, shown with switchText inside switchLayout.
     */
    public final Switch tabPlusGoSwitch;
    public final ImageView tabPlusGoView;

    public ViewDataBindingBase(Object bindingComponent, View root, int localFieldCount, RecyclerView cardListView, ConstraintLayout configLayout, View divider, TextView guideDescriptionText, NestedScrollView scrollView, ConstraintLayout switchLayout, TextView switchText, Switch tabPlusGoSwitch, ImageView tabPlusGoView) {
        // The binding component, root and local field count go to ViewDataBinding unchanged,
        // before any view field is stored.
        super(bindingComponent, root, localFieldCount);
        this.cardListView = cardListView;
        this.configLayout = configLayout;
        this.divider = divider;
        this.guideDescriptionText = guideDescriptionText;
        this.scrollView = scrollView;
        this.switchLayout = switchLayout;
        this.switchText = switchText;
        this.tabPlusGoSwitch = tabPlusGoSwitch;
        this.tabPlusGoView = tabPlusGoView;
    }

    /**
     * The layout declares no variables; nothing can be set from outside.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the binding that no variable with this id exists, for any id.
        return false;
    }

    /**
     * No observable fields are bound, so no change is ever of interest.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false for every change means no view is ever marked for rebinding.
        return false;
    }
}
