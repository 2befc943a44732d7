/*
 * Binds the transit main screen layout. A static table maps 17 view ids to binding slots 5 to 21,
 * and the card list item layout is included twice, at slots 3 and 4, inside containers 1 and 2.
 * The constructor casts the 22 mapped views for BaseBinding, registers the two included
 * CardItemBindings, and marks the binding dirty. Bits in dirtyFlags record what changed:
 * setViewModel adds 4 and invalidateAll sets 16. executeBindings pushes the view model into both
 * included bindings when either bit is set, and then runs their own pending bindings.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public class TransitMainBinding extends BaseBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    public static final SparseIntArray viewsWithIds;
    public final RelativeLayout rootLayout;
    /**
     * The value -1 sets every bit, but the constructor's invalidateAll replaces it with 16 before
     * any binding runs.
     */
    public long dirtyFlags = -1;

    @Override
    public void setViewModel(CardInfo viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // The flags are updated under the same lock that executeBindings uses to read and
            // clear them.
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(22);
        includedLayouts.setIncludes(1, new String[]{"transit_card_list_item_stick"}, new int[]{3}, new int[]{R.layout.transit_card_list_item_stick});
        includedLayouts.setIncludes(2, new String[]{"transit_card_list_item_stick"}, new int[]{4}, new int[]{R.layout.transit_card_list_item_stick});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.transit_main_stick_top, 5);
        viewsWithIds.put(R.id.transit_default_card_item_divider_top, 6);
        viewsWithIds.put(R.id.transit_main_stick_margin, 7);
        viewsWithIds.put(R.id.transit_main_scroll, 8);
        viewsWithIds.put(R.id.transit_main_top, 9);
        viewsWithIds.put(R.id.transit_history_text, 10);
        viewsWithIds.put(R.id.transit_history_description, 11);
        viewsWithIds.put(R.id.transit_ic_atm, 12);
        viewsWithIds.put(R.id.transit_ic_nsw, 13);
        viewsWithIds.put(R.id.transit_ic_simply_go, 14);
        viewsWithIds.put(R.id.transit_guide, 15);
        viewsWithIds.put(R.id.transit_main_stick, 16);
        viewsWithIds.put(R.id.transit_default_card_item_divider, 17);
        viewsWithIds.put(R.id.transit_history_default_item_mask, 18);
        viewsWithIds.put(R.id.transit_history, 19);
        viewsWithIds.put(R.id.transit_history_listview, 20);
        viewsWithIds.put(R.id.no_transit_history, 21);
    }

    public TransitMainBinding(DataBindingComponent bindingComponent, View root) {
        // The 22 slots match the indexes 0 to 21 that the three-argument constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, includedLayouts, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so a change made during the
            // binding sets fresh bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CardInfo model = this.viewModel;
        // The mask 20 is 4 plus 16. After setViewModel the flags hold 4, and 4 AND 20 is 4, so
        // both items get the model.
        if ((dirtyFlags & 20) != 0) {
            this.firstStickItem.setViewModel(model);
            this.secondStickItem.setViewModel(model);
        }
        // Both included bindings run every time, so their own pending changes apply even when this
        // binding's bits leave them alone.
        ViewDataBinding.executeBindingsOn(this.firstStickItem);
        ViewDataBinding.executeBindingsOn(this.secondStickItem);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.firstStickItem.hasPendingBindings()) {
            return true;
        }
        if (this.secondStickItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, so it clears bit 4; bit 16 alone still passes the
            // mask of 20.
            this.dirtyFlags = 16;
        }
        this.firstStickItem.invalidateAll();
        this.secondStickItem.invalidateAll();
        requestRebind();
    }

    public TransitMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the view type that BaseBinding expects at that position, and slots
        // 3 and 4 are the included item bindings.
        super(bindingComponent, root, 2, (TextView) bindings[21], (CardItemBinding) bindings[3], (CardItemBinding) bindings[4], (View) bindings[17], (View) bindings[6], (Button) bindings[15], (LinearLayout) bindings[19], (LinearLayout) bindings[2], (FrameLayout) bindings[18], (LinearLayout) bindings[1], (TextView) bindings[11], (ListView) bindings[20], (TextView) bindings[10], (ImageView) bindings[12], (ImageView) bindings[13], (ImageView) bindings[14], (ScrollView) bindings[8], (LinearLayout) bindings[16], (View) bindings[7], (LinearLayout) bindings[5], (LinearLayout) bindings[9]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        setContainedBinding(this.firstStickItem);
        setContainedBinding(this.secondStickItem);
        this.secondStickContainer.setTag((Object) null);
        this.firstStickContainer.setTag((Object) null);
        setRootTag(root);
        // Marking everything dirty makes the first executeBindings push the model into both stick
        // items.
        invalidateAll();
    }
}
