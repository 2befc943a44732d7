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
 * Data-binding class for the item detail layout. The m-prefixed fields hold the bound variables,
 * and the final fields hold the views, fixed at construction.
 */
public abstract class ItemDetailBinding extends ViewDataBinding {
    public String mAlias;
    public Long mBalance;
    public String mTitle;
    public Boolean mEditable;
    public final LinearLayout rootLayout;
    public final CardInfoBinding cardInfo;
    public final TextView subTitle;
    public final TextView error;
    public final EditText title;
    public final Button actionButton;
    public final TextView description;
    public final ConstraintLayout container;
    public final ImageView actionIcon;

    public abstract void setAlias(String str);

    public abstract void setBalance(Long l);

    public abstract void setEditable(Boolean bool);

    public abstract void setTitle(String str);

    /**
     * Each view argument is stored in its matching field, in this order; cardInfo is a nested
     * binding, not a plain view.
     */
    public ItemDetailBinding(Object obj, View view, int i, LinearLayout linearLayout, CardInfoBinding cardInfoBinding, TextView textView, TextView textView2, EditText editText, Button button, TextView textView3, ConstraintLayout constraintLayout, ImageView imageView) {
        super(obj, view, i);
        this.rootLayout = linearLayout;
        this.cardInfo = cardInfoBinding;
        this.subTitle = textView;
        this.error = textView2;
        this.title = editText;
        this.actionButton = button;
        this.description = textView3;
        this.container = constraintLayout;
        this.actionIcon = imageView;
    }
}
