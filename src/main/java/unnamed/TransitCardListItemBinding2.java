package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

/**
 * Binding for the transit_card_list_item layout: the card's name and number and the radio button that marks
 * the chosen card. Views of the abstract binding that the layout does not have stay null.
 */
public class TransitCardListItemBinding2 extends TransitCardListItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.transit_card_item_name, 1);
        sViewsWithIds.put(R.id.transit_card_item_number, 2);
        sViewsWithIds.put(R.id.transit_card_item_default, 3);
    }

    /** One bit per variable, and 0x1L for a full rebind. */
    private long mDirtyFlags = -1L;

    public TransitCardListItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TransitCardListItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, null, null, null, null, null, (TextView) bindings[1], null, null,
                (TextView) bindings[2], null, null, null, (LinearLayout) bindings[0], (RadioButton) bindings[3]);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /** Variables are set through their setters; none is set by id. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void setTransitCard(CardInfo cardinfo) {
        transitCard = cardinfo;
        invalidateAll();
    }

    @Override
    public void setSelectable(boolean flag) {
        selectable = flag;
        invalidateAll();
    }

    @Override
    public void setChecked(boolean flag) {
        checked = flag;
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** The card's name and number; the radio button shows only for a selectable list, checked for the chosen card. */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        nameText.setText(transitCard == null ? null : transitCard.cardName);
        amountText.setText(transitCard == null || transitCard.cardLastFour == null ? "" : "\u2022\u2022\u2022\u2022 " + transitCard.cardLastFour);
        radioButton.setVisibility(selectable ? View.VISIBLE : View.GONE);
        radioButton.setChecked(checked);
    }
}
