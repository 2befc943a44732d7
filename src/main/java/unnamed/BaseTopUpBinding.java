/*
 * Holds the top up page's views as final fields, each set once by the constructor from views a
 * concrete subclass passes in. Through setVariable and onFieldChange it declines every variable
 * and ignores every field change, so data changes never make it rebind.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.solaris.repayment.RequestRepaymentView;

/**
 * Binding of the top up page: amount buttons and field, limits and the repayment area.
 */
public abstract class BaseTopUpBinding extends ViewDataBinding {
    public final Button amount100Button;
    public final Button amount10Button;
    public final Button amount20Button;
    public final Button amount50Button;
    public final TextView amountWarningMsg;
    public final TextView availableLimit;
    public final Button checkPlansButton;
    public final RelativeLayout repaymentBottomLayout;
    public final Button repaymentButton;
    public final RequestRepaymentView requestRepaymentView;
    public final ScrollView scrollView;
    public final TextView title;
    public final TextView topUpDesc;
    public final EditText topupAmountEdit;
    public final LinearLayout topupContent;
    public final LinearLayout topupTop;
    public final TextView withdrawAmountErrorMsg;

    public BaseTopUpBinding(Object bindingComponent, View root, int localFieldCount, Button amount100Button, Button amount10Button, Button amount20Button, Button amount50Button, TextView amountWarningMsg, TextView availableLimit, Button checkPlansButton, RelativeLayout repaymentBottomLayout, Button repaymentButton, RequestRepaymentView requestRepaymentView, ScrollView scrollView, TextView title, TextView topUpDesc, EditText topupAmountEdit, LinearLayout topupContent, LinearLayout topupTop, TextView withdrawAmountErrorMsg) {
        // super must run first; it keeps root as the binding's root view, and localFieldCount
        // tells ViewDataBinding how many observable fields it will track.
        super(bindingComponent, root, localFieldCount);
        // Each argument is stored in the field of the same name, and the parameters follow the
        // field order, so adding a view means changing the field list, the parameter list and
        // these assignments together.
        this.amount100Button = amount100Button;
        this.amount10Button = amount10Button;
        this.amount20Button = amount20Button;
        this.amount50Button = amount50Button;
        this.amountWarningMsg = amountWarningMsg;
        this.availableLimit = availableLimit;
        this.checkPlansButton = checkPlansButton;
        this.repaymentBottomLayout = repaymentBottomLayout;
        this.repaymentButton = repaymentButton;
        this.requestRepaymentView = requestRepaymentView;
        this.scrollView = scrollView;
        this.title = title;
        this.topUpDesc = topUpDesc;
        this.topupAmountEdit = topupAmountEdit;
        this.topupContent = topupContent;
        this.topupTop = topupTop;
        this.withdrawAmountErrorMsg = withdrawAmountErrorMsg;
    }

    /** The currency sign next to the amount field; set by the layout's binding. */
    public TextView amountText;

    /**
     * The layout declares no variables; nothing can be set from outside.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // A false result tells any caller of setVariable that the id was not used, whatever id it
        // passes.
        return false;
    }

    /**
     * No observable fields are bound, so no change is ever of interest.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A false result keeps ViewDataBinding from marking the binding dirty, so no rebind is
        // ever requested from here.
        return false;
    }
}
