/*
 * Abstract data-binding class for an access card item layout, holding final references to the
 * item's views. These include a nested CardInfoBinding for the header. Subclasses implement
 * setTitle, and the title field holds a title string.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class AccessCardItemBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final CardInfoBinding headerBinding;
    public final TextView titleText;
    public final CardView cardView;
    public final Button actionButton;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView statusText;
    public final ImageView iconImage;
    public final TextView footerText;
    public String title;

    /**
     * Views arrive in a different order from the field declarations: footerText comes before
     * iconImage, and cardView is last; the first three arguments go straight to ViewDataBinding.
     */
    public AccessCardItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout container, CardInfoBinding headerBinding, TextView titleText, Button actionButton,
            TextView subtitleText, TextView detailText, TextView statusText, TextView footerText,
            ImageView iconImage, CardView cardView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.headerBinding = headerBinding;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.footerText = footerText;
        this.iconImage = iconImage;
        this.cardView = cardView;
    }

    /**
     * Left to the subclass, which decides how the title reaches the views.
     */
    public abstract void setTitle(String title);
}
