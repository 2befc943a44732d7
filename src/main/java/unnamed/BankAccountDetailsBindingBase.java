/*
 * Abstract data-binding base that keeps final references to the views of one layout, so callers
 * reach each view without a lookup. A subclass constructor passes in the views, and this
 * constructor stores them after handing the binding component, root and local field count to
 * ViewDataBinding. Both overrides return false, so no value enters through the generic variable
 * path and no observable change triggers work.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the bank transfer page: account name and IBAN, copy button and the how-to steps.
 */
public abstract class BankAccountDetailsBindingBase extends ViewDataBinding {
    public final TextView accountIban;
    public final TextView accountName;
    public final LinearLayout bankContent;
    public final LinearLayout bankContentTop;
    public final Button copyLink;
    public final ImageView educationalBullet1;
    public final ImageView educationalBullet2;
    public final ImageView educationalBullet3;
    public final TextView educationalText1;
    public final TextView educationalText2;
    public final TextView educationalText3;
    public final TextView educationalTitle;

    /**
     * The arguments are positional and six share the type TextView, two LinearLayout and three
     * ImageView, so swapping two of them still compiles but wires the wrong view to a field.
     */
    public BankAccountDetailsBindingBase(Object bindingComponent, View root, int localFieldCount, TextView accountIban, TextView accountName, LinearLayout bankContent, LinearLayout bankContentTop, Button copyLink, ImageView educationalBullet1, ImageView educationalBullet2, ImageView educationalBullet3, TextView educationalText1, TextView educationalText2, TextView educationalText3, TextView educationalTitle) {
        // Java requires the superclass call first, so ViewDataBinding gets the root and field
        // count before any view field is set.
        super(bindingComponent, root, localFieldCount);
        // Each final field is assigned here exactly once. A null argument is stored as is and
        // fails only when that field is used.
        this.accountIban = accountIban;
        this.accountName = accountName;
        this.bankContent = bankContent;
        this.bankContentTop = bankContentTop;
        this.copyLink = copyLink;
        this.educationalBullet1 = educationalBullet1;
        this.educationalBullet2 = educationalBullet2;
        this.educationalBullet3 = educationalBullet3;
        this.educationalText1 = educationalText1;
        this.educationalText2 = educationalText2;
        this.educationalText3 = educationalText3;
        this.educationalTitle = educationalTitle;
    }

    /**
     * The layout declares no variables; nothing can be set from outside.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False tells the caller that the id was not handled, for every variableId. The passed
        // value is dropped.
        return false;
    }

    /**
     * No observable fields are bound, so no change is ever of interest.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false for every field id means no rebind is requested.
        return false;
    }
}
