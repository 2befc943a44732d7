/*
 * Data binding for the transit_card_list_item layout: holds fourteen view references from that
 * layout and declares a card, a selectable flag and a checked flag as layout variables. inflate
 * uses the default binding component and delegates to inflateWithComponent, which inflates through
 * ViewDataBinding.inflateInternal and casts the result; a concrete subclass must supply the three
 * setters.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public abstract class TransitCardListItemBinding extends ViewDataBinding {

    public final ImageView cardLogo;
    public final ImageView cardIcon;
    public final ImageView statusIcon;
    public final ImageView lockIcon;
    public final ImageView favoriteIcon;
    public final TextView nameText;
    public final CardView cardView;
    public final TableLayout detailsTable;
    public final TextView amountText;
    public final TextView dateText;
    public final TextView typeText;
    public final ImageView arrowIcon;
    public final LinearLayout container;
    public final RadioButton radioButton;

    /**
     * Views are bound purely by parameter position, and neighbouring parameters share types (five
     * ImageViews, later three TextViews), so reordering arguments would still compile yet wire the
     * wrong views.
     */
    public TransitCardListItemBinding(Object obj, View view, int count, ImageView cardLogo1, ImageView view1, ImageView view2, ImageView view3, ImageView view4, TextView view5, CardView cardview, TableLayout tablelayout, TextView view6, TextView view7, TextView view8, ImageView view9, LinearLayout linearlayout, RadioButton radiobutton)
    {
        super(obj, view, count);

        cardLogo = cardLogo1;
        cardIcon = view1;
        statusIcon = view2;
        lockIcon = view3;
        favoriteIcon = view4;
        nameText = view5;
        cardView = cardview;
        detailsTable = tablelayout;
        amountText = view6;
        dateText = view7;
        typeText = view8;
        arrowIcon = view9;
        container = linearlayout;
        radioButton = radiobutton;
    }

    public static TransitCardListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }


    public abstract void setTransitCard(CardInfo cardinfo);

    /**
     * @deprecated Method inflateWithComponent is deprecated
     */

    @Deprecated
    public static TransitCardListItemBinding inflateWithComponent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component)
    {
        // inflateInternal returns a ViewDataBinding, so this cast assumes the layout's binding is
        // of this type.
        return (TransitCardListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.transit_card_list_item, parent, attachToParent, component);
    }

    public abstract void setSelectable(boolean flag);

    public abstract void setChecked(boolean flag);

    /**
     * Layout variables behind setTransitCard, setSelectable and setChecked; this class declares
     * them but never writes them itself.
     */
    public CardInfo transitCard;
    public boolean selectable;
    public boolean checked;
}
