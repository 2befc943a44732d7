package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding class of the one-time code screen: the code input, the expiry timer line, the
 * message line, the submit and resend buttons and the enrollment steps shown above them. The
 * plain fields hold the bound variables, the final fields the views, fixed at construction.
 */
public abstract class ItemDetailBinding extends ViewDataBinding {
    /** Time left before the code expires, as shown in the timer line. */
    public String title;
    /** Seconds left; at 0 or below the timer line hides and resend may show. */
    public Long amount;
    /** Whether resending a code is allowed. */
    public Boolean enabled;
    /** The message line under the timer, e.g. where the code was sent. */
    public String subtitle;
    public final LinearLayout buttonLayout;
    public final CardInfoBinding includedBinding;
    public final TextView subtitleText;
    public final TextView titleText;
    public final EditText inputField;
    public final Button actionButton;
    public final TextView errorText;
    public final ConstraintLayout descriptionLayout;
    public final ImageView guideImage;

    public abstract void setTitle(String title);

    public abstract void setAmount(Long amount);

    public abstract void setEnabled(Boolean enabled);

    public abstract void setSubtitle(String subtitle);

    /**
     * Each view argument is stored in its matching field, in this order; includedBinding is the
     * nested binding of the enrollment steps, not a plain view.
     */
    public ItemDetailBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout buttonLayout,
            CardInfoBinding includedBinding, TextView subtitleText, TextView titleText, EditText inputField,
            Button actionButton, TextView errorText, ConstraintLayout descriptionLayout, ImageView guideImage) {
        super(bindingComponent, root, localFieldCount);
        this.buttonLayout = buttonLayout;
        this.includedBinding = includedBinding;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.inputField = inputField;
        this.actionButton = actionButton;
        this.errorText = errorText;
        this.descriptionLayout = descriptionLayout;
        this.guideImage = guideImage;
    }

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
