/*
 * Data-binding base class that holds a dialog layout's views and exposes eleven of them under a
 * second set of names for an amount-withdrawal screen. The constructor receives each view once. It
 * assigns that view to its generic field and, where one exists, to its withdrawal alias, so both
 * names refer to the same View object.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DialogBinding extends ViewDataBinding {

    public final Button actionButton;

    public final Button cancelButton;

    public final Button confirmButton;

    public final Button deleteButton;

    public final Button retryButton;

    public final LinearLayout buttonContainer;

    public final EditText deleteConfirmInput;

    public final TextView footerText;

    public final TextView hintText;

    public final TextView messageText;

    public final FrameLayout progressContainer;

    public final TextView subtitleText;

    public final TextView titleText;

    /*
     * The withdraw screen (SolarisWithDrawActivity) reads the same views by these names.
     */
    public final Button withdrawButton;
    /**
     * The amount shortcut buttons reuse the cancel, delete, retry and action buttons. For example,
     * add1000Button is the same object as cancelButton, so a click listener set through one name
     * replaces the one set through the other.
     */
    public final Button add1000Button;
    public final Button add2000Button;
    public final Button add5000Button;
    public final Button add10000Button;
    public final EditText amountInput;
    public final FrameLayout progressView;
    public final TextView availableAmountText;
    public final TextView amountLimitText;
    public final TextView changeAccountText;
    public final TextView referenceIbanText;

    /**
     * Thirteen views come in; titleText and buttonContainer are the only ones with no alias.
     */
    public DialogBinding(Object bindingComponent, View view, int localFieldCount, Button confirmButton, Button cancelButton, Button deleteButton, Button retryButton, LinearLayout buttonContainer, TextView titleText, FrameLayout progressContainer, EditText deleteConfirmInput, TextView messageText, TextView subtitleText, Button actionButton, TextView footerText, TextView hintText) {
        // bindingComponent, view and localFieldCount pass to ViewDataBinding unchanged, before any
        // view field is stored.
        super(bindingComponent, view, localFieldCount);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
        this.retryButton = retryButton;
        this.buttonContainer = buttonContainer;
        this.titleText = titleText;
        this.progressContainer = progressContainer;
        this.deleteConfirmInput = deleteConfirmInput;
        this.messageText = messageText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.footerText = footerText;
        this.hintText = hintText;
        // Aliases take the same parameters, never separate views: amountInput's text is
        // deleteConfirmInput's text, and hiding progressView hides progressContainer.
        this.withdrawButton = confirmButton;
        this.add1000Button = cancelButton;
        this.add2000Button = deleteButton;
        this.add5000Button = retryButton;
        this.add10000Button = actionButton;
        this.amountInput = deleteConfirmInput;
        this.progressView = progressContainer;
        this.availableAmountText = subtitleText;
        this.amountLimitText = hintText;
        this.changeAccountText = footerText;
        this.referenceIbanText = messageText;
    }
}
