/*
 * Data-binding base for a card list item, holding typed references to the item's views and the
 * bound CardInfo, while applying that model is left to a subclass through setViewModel.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class CardItemBinding extends ViewDataBinding {
    /**
     * Not assigned anywhere in this class, so it stays null until a subclass stores a model here.
     */
    public CardInfo mViewModel;
    public final TextView subtitle;
    public final CardView cardContainer;
    public final View divider;
    public final ImageView ivImage;
    public final ImageView ivIcon;
    public final ImageView ivArrow;
    public final ImageView ivCheck;
    public final ImageView ivBadge;
    public final ImageView ivStatus;
    public final TextView label;
    public final TextView title;
    public final TextView tvCount;
    public final LinearLayout layoutDetails;
    public final LinearLayout layoutActions;

    /**
     * Parameter order differs from field order: imageView to imageView5 fill ivIcon, ivArrow,
     * ivCheck, ivBadge and ivStatus, and imageView6 fills ivImage, so callers must pass views in
     * exactly this sequence; obj, view and i go to ViewDataBinding unchanged.
     */
    public CardItemBinding(Object obj, View view, int i, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, TextView textView, CardView cardView, LinearLayout linearLayout, TextView textView2, TextView textView3, ImageView imageView6, TextView textView4, View view2, LinearLayout linearLayout2) {
        super(obj, view, i);
        this.ivIcon = imageView;
        this.ivArrow = imageView2;
        this.ivCheck = imageView3;
        this.ivBadge = imageView4;
        this.ivStatus = imageView5;
        this.title = textView;
        this.cardContainer = cardView;
        this.layoutDetails = linearLayout;
        this.subtitle = textView2;
        this.label = textView3;
        this.ivImage = imageView6;
        this.tvCount = textView4;
        this.divider = view2;
        this.layoutActions = linearLayout2;
    }

    /**
     * Implementations push the given CardInfo into the views above.
     */
    public abstract void setViewModel(CardInfo cardInfo);
}
