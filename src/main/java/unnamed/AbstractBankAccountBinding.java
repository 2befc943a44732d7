/*
 * Holds the views of the add money layout as final fields, so screen code can use them directly
 * instead of looking each one up. A concrete subclass builds the binding; it passes the binding
 * component, the root view and the local field count on to ViewDataBinding and hands in every
 * view. The class overrides setVariable and onFieldChange to decline everything.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the add money screen: the account to transfer to, the how-to steps and the
 * repayment button.
 */
public abstract class AbstractBankAccountBinding extends ViewDataBinding {
    public final TextView accountIban;
    public final TextView accountIbanTitle;
    public final TextView accountName;
    public final LinearLayout bankContent;
    public final LinearLayout bankContentTop;
    public final ScrollView bankScrollview;
    public final TextView copyLink;
    public final ImageView educationalBullet1;
    public final ImageView educationalBullet2;
    public final ImageView educationalBullet3;
    public final ImageView educationalIcon;
    public final TextView educationalText1;
    public final TextView educationalText2;
    public final TextView educationalText3;
    public final TextView educationalTitle;
    /**
     * This is a FrameLayout, not a ProgressBar, so code must treat it as a container view.
     */
    public final FrameLayout progressbar;
    public final RelativeLayout repaymentBottomLayout;
    public final Button repaymentButton;

    /**
     * The views are passed by position, and neighbouring parameters often share a type, such as
     * the three educationalText views. A caller that swaps two of them still compiles but binds
     * the wrong view.
     */
    public AbstractBankAccountBinding(Object bindingComponent, View root, int localFieldCount, TextView accountIban, TextView accountIbanTitle, TextView accountName, LinearLayout bankContent, LinearLayout bankContentTop, ScrollView bankScrollview, TextView copyLink, ImageView educationalBullet1, ImageView educationalBullet2, ImageView educationalBullet3, ImageView educationalIcon, TextView educationalText1, TextView educationalText2, TextView educationalText3, TextView educationalTitle, FrameLayout progressbar, RelativeLayout repaymentBottomLayout, Button repaymentButton) {
        // ViewDataBinding requires this call first; it keeps the root view and the count of local
        // observable fields.
        super(bindingComponent, root, localFieldCount);
        this.accountIban = accountIban;
        this.accountIbanTitle = accountIbanTitle;
        this.accountName = accountName;
        this.bankContent = bankContent;
        this.bankContentTop = bankContentTop;
        this.bankScrollview = bankScrollview;
        this.copyLink = copyLink;
        this.educationalBullet1 = educationalBullet1;
        this.educationalBullet2 = educationalBullet2;
        this.educationalBullet3 = educationalBullet3;
        this.educationalIcon = educationalIcon;
        this.educationalText1 = educationalText1;
        this.educationalText2 = educationalText2;
        this.educationalText3 = educationalText3;
        this.educationalTitle = educationalTitle;
        this.progressbar = progressbar;
        this.repaymentBottomLayout = repaymentBottomLayout;
        this.repaymentButton = repaymentButton;
    }

    /**
     * The layout declares no variables; nothing can be set from outside.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // A false return tells the data binding runtime that the variable id was not handled.
        return false;
    }

    /**
     * No observable fields are bound, so no change is ever of interest.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false leaves the binding unmarked, so no rebind is scheduled.
        return false;
    }
}
