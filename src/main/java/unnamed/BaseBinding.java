/*
 * Abstract data-binding base holding final references to the views of a transit layout, among them
 * two nested CardItemBinding rows. The subclass constructor hands in each view, and the base
 * stores them after passing root and local field count to ViewDataBinding. Beside the views it
 * carries a mutable viewModel of type CardInfo whose setter is left abstract for the subclass.
 * Because setVariable and onFieldChange both return false, the card reaches the binding only
 * through setViewModel, never by variable id.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the transit detail screen: the two sticky card rows, the history list and the guide.
 */
public abstract class BaseBinding extends ViewDataBinding {
    public final TextView noTransitHistory;
    /**
     * These two are child bindings rather than views, so the views inside each row are reached
     * through them.
     */
    public final CardItemBinding firstStickItem;
    public final CardItemBinding secondStickItem;
    /**
     * The two dividers and the margin are typed as plain View, so only generic View calls apply to
     * them without a cast.
     */
    public final View transitDefaultCardItemDivider;
    public final View transitDefaultCardItemDividerTop;
    public final Button transitGuide;
    public final LinearLayout transitHistory;
    public final LinearLayout secondStickContainer;
    public final FrameLayout transitHistoryDefaultItemMask;
    public final LinearLayout firstStickContainer;
    public final TextView transitHistoryDescription;
    public final ListView transitHistoryListview;
    public final TextView transitHistoryText;
    public final ImageView transitIcAtm;
    public final ImageView transitIcNsw;
    public final ImageView transitIcSimplyGo;
    public final ScrollView transitMainScroll;
    public final LinearLayout transitMainStick;
    public final View transitMainStickMargin;
    public final LinearLayout transitMainStickTop;
    public final LinearLayout transitMainTop;

    /**
     * The arguments are positional, and several share a type: six LinearLayout, three TextView,
     * three View and three ImageView. A swapped pair still compiles but binds the wrong view. The
     * order also differs from the screen's reading order, since secondStickContainer comes before
     * firstStickContainer.
     */
    public BaseBinding(Object bindingComponent, View root, int localFieldCount, TextView noTransitHistory, CardItemBinding firstStickItem, CardItemBinding secondStickItem, View transitDefaultCardItemDivider, View transitDefaultCardItemDividerTop, Button transitGuide, LinearLayout transitHistory, LinearLayout secondStickContainer, FrameLayout transitHistoryDefaultItemMask, LinearLayout firstStickContainer, TextView transitHistoryDescription, ListView transitHistoryListview, TextView transitHistoryText, ImageView transitIcAtm, ImageView transitIcNsw, ImageView transitIcSimplyGo, ScrollView transitMainScroll, LinearLayout transitMainStick, View transitMainStickMargin, LinearLayout transitMainStickTop, LinearLayout transitMainTop) {
        // ViewDataBinding must be set up before any field, because Java requires the superclass
        // call first.
        super(bindingComponent, root, localFieldCount);
        // Each final field is set once here. Nulls are stored unchanged and fail only on use.
        this.noTransitHistory = noTransitHistory;
        this.firstStickItem = firstStickItem;
        this.secondStickItem = secondStickItem;
        this.transitDefaultCardItemDivider = transitDefaultCardItemDivider;
        this.transitDefaultCardItemDividerTop = transitDefaultCardItemDividerTop;
        this.transitGuide = transitGuide;
        this.transitHistory = transitHistory;
        this.secondStickContainer = secondStickContainer;
        this.transitHistoryDefaultItemMask = transitHistoryDefaultItemMask;
        this.firstStickContainer = firstStickContainer;
        this.transitHistoryDescription = transitHistoryDescription;
        this.transitHistoryListview = transitHistoryListview;
        this.transitHistoryText = transitHistoryText;
        this.transitIcAtm = transitIcAtm;
        this.transitIcNsw = transitIcNsw;
        this.transitIcSimplyGo = transitIcSimplyGo;
        this.transitMainScroll = transitMainScroll;
        this.transitMainStick = transitMainStick;
        this.transitMainStickMargin = transitMainStickMargin;
        this.transitMainStickTop = transitMainStickTop;
        this.transitMainTop = transitMainTop;
    }

    /** The card shown in the sticky rows. */
    public CardInfo viewModel;

    /**
     * The viewModel field is public and not final, so assigning it directly bypasses whatever the
     * subclass does in this setter.
     */
    public abstract void setViewModel(CardInfo viewModel);

    /**
     * The layout declares no variables; nothing can be set from outside.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Because false is returned for every id, a CardInfo passed here is not stored.
        // setViewModel is the only route.
        return false;
    }

    /**
     * No observable fields are bound, so no change is ever of interest.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False for every field id, so no change schedules a rebind.
        return false;
    }
}
