package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for the solaris_account_information_activity layout: the account's IBAN, BIC and
 * balance, the linked reference account and the statement and withdraw buttons. AccountBinding
 * maps the layout's views onto it; SolarisAccountInformationActivity reads them by these names.
 */
public abstract class SolarisAccountInformationActivityBinding extends ViewDataBinding {
    /** account_balance */
    public final TextView balanceText;
    /** account_bic */
    public final TextView bicText;
    /** account_iban */
    public final TextView ibanText;
    /** account_iban_title */
    public final TextView ibanTitleText;
    /** account_linked_account_bank_name */
    public final TextView referenceBankNameText;
    /** account_linked_account_bank_name_layout */
    public final LinearLayout referenceBankNameContainer;
    /** account_linked_account_bank_name_layout_divider, shown with the bank name */
    public final View referenceBankNameLabel;
    /** account_linked_account_category_layout: the header of the linked account */
    public final LinearLayout referenceIbanLabel;
    /** account_linked_account_iban */
    public final TextView referenceIbanText;
    /** account_linked_account_layout */
    public final LinearLayout referenceIbanContainer;
    /** copy_link */
    public final TextView copyIbanLink;
    /** person_name */
    public final TextView accountNameText;
    /** progressbar */
    public final FrameLayout loadingProgress;
    /** splitpay_statement_account_button */
    public final Button splitpayStatementButton;
    /** statement_of_account_button */
    public final Button statementButton;
    /** withdraw_button */
    public final Button withdrawButton;

    public SolarisAccountInformationActivityBinding(Object bindingComponent, View root, int localFieldCount,
            TextView balanceText, TextView bicText, TextView ibanText, TextView ibanTitleText,
            TextView referenceBankNameText, LinearLayout referenceBankNameContainer, View referenceBankNameLabel,
            LinearLayout referenceIbanLabel, TextView referenceIbanText, LinearLayout referenceIbanContainer,
            TextView copyIbanLink, TextView accountNameText, FrameLayout loadingProgress,
            Button splitpayStatementButton, Button statementButton, Button withdrawButton) {
        super(bindingComponent, root, localFieldCount);
        this.balanceText = balanceText;
        this.bicText = bicText;
        this.ibanText = ibanText;
        this.ibanTitleText = ibanTitleText;
        this.referenceBankNameText = referenceBankNameText;
        this.referenceBankNameContainer = referenceBankNameContainer;
        this.referenceBankNameLabel = referenceBankNameLabel;
        this.referenceIbanLabel = referenceIbanLabel;
        this.referenceIbanText = referenceIbanText;
        this.referenceIbanContainer = referenceIbanContainer;
        this.copyIbanLink = copyIbanLink;
        this.accountNameText = accountNameText;
        this.loadingProgress = loadingProgress;
        this.splitpayStatementButton = splitpayStatementButton;
        this.statementButton = statementButton;
        this.withdrawButton = withdrawButton;
    }

    /**
     * The layout declares no variables, so none is taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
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
