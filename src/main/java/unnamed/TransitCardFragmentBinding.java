/*
 * Abstract data-binding holder that exposes five views of a transit card fragment layout as final
 * fields.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class TransitCardFragmentBinding extends ViewDataBinding {
    public final Button actionButton;
    public final ImageView cardImage;
    public final ConstraintLayout contentLayout;
    public final ScrollView contentScroll;
    public final TextView titleText;

    /**
     * Arguments come in the order button, text, image, layout, scroll, which differs from the
     * order the fields are declared in; only obj, view and i go to ViewDataBinding.
     */
    public TransitCardFragmentBinding(Object obj, View view, int i, Button button, TextView textView, ImageView imageView, ConstraintLayout constraintLayout, ScrollView scrollView) {
        super(obj, view, i);
        this.actionButton = button;
        this.titleText = textView;
        this.cardImage = imageView;
        this.contentLayout = constraintLayout;
        this.contentScroll = scrollView;
    }
}
