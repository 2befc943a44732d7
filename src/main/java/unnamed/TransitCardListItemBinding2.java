package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

/**
 * Binding for the transit_card_list_item layout: one card row, selectable with a radio button.
 */
public class TransitCardListItemBinding2 extends TransitCardListItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.transit_card_logo, 1);
        sViewsWithIds.put(R.id.transit_card_icon, 2);
        sViewsWithIds.put(R.id.transit_card_status_icon, 3);
        sViewsWithIds.put(R.id.transit_card_lock_icon, 4);
        sViewsWithIds.put(R.id.transit_card_favorite_icon, 5);
        sViewsWithIds.put(R.id.transit_card_name, 6);
        sViewsWithIds.put(R.id.transit_card_view, 7);
        sViewsWithIds.put(R.id.transit_card_details, 8);
        sViewsWithIds.put(R.id.transit_card_amount, 9);
        sViewsWithIds.put(R.id.transit_card_date, 10);
        sViewsWithIds.put(R.id.transit_card_type, 11);
        sViewsWithIds.put(R.id.transit_card_arrow, 12);
        sViewsWithIds.put(R.id.transit_card_container, 13);
        sViewsWithIds.put(R.id.transit_card_radio, 14);
    }

    private final LinearLayout mboundView0;
    /** One bit per variable, and 0x8L for a full rebind. */
    private long mDirtyFlags = -1L;

    public TransitCardListItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private TransitCardListItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (ImageView) bindings[2],
                (ImageView) bindings[3],
                (ImageView) bindings[4],
                (ImageView) bindings[5],
                (TextView) bindings[6],
                (CardView) bindings[7],
                (TableLayout) bindings[8],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (TextView) bindings[11],
                (ImageView) bindings[12],
                (LinearLayout) bindings[13],
                (RadioButton) bindings[14]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setTransitCard(CardInfo transitCard) {
        this.transitCard = transitCard;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyChange();
        super.requestRebind();
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyChange();
        super.requestRebind();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyChange();
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Variables are set through their setters; none is set by id.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0xAL) != 0) {
            radioButton.setVisibility(selectable ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xCL) != 0) {
            radioButton.setChecked(checked);
        }
    }
}
