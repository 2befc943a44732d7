/*
 * Binds the transit configuration layout: the constructor collects its views with mapBindings,
 * passes them to the base class by slot and calls invalidateAll, which marks the layout dirty and
 * requests a rebind. executeBindings then clears the dirty bits and fills the guide description
 * text.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;

public class TransitConfigBinding extends ViewDataBindingBase {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots 0 and 1, the scroll view and the
     * guide text, are not looked up by id.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.transit_config_constraintLayout, 2);
        sViewsWithIds.put(R.id.transit_config_tap_go_img, 3);
        sViewsWithIds.put(R.id.transit_config_divider_1, 4);
        sViewsWithIds.put(R.id.transit_config_switch_layout, 5);
        sViewsWithIds.put(R.id.transit_config_switch_text, 6);
        sViewsWithIds.put(R.id.transit_config_tab_plus_go_switch, 7);
        sViewsWithIds.put(R.id.transit_config_card_listview, 8);
    }

    /**
     * Starts with every bit set, so the first executeBindings writes the text even before
     * invalidateAll.
     */
    public long mDirtyFlags = -1L;

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Flags are read and cleared under the lock, so a concurrent invalidateAll sets its
            // bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            // Substitutes the app name into the guide description string resource.
            TextViewBindingAdapter.setText(guideDescriptionText, String.format(guideDescriptionText.getResources().getString(R.string.transit_open_loop_guide_description_new), guideDescriptionText.getResources().getString(R.string.app_name)));
        }
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {

        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public TransitConfigBinding(DataBindingComponent bindingComponent, View root) {
        // 9 is the number of binding slots, indexes 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public TransitConfigBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[8], (ConstraintLayout) bindings[2]
                , (View) bindings[4], (TextView) bindings[1]
                , (NestedScrollView) bindings[0]
                , (ConstraintLayout) bindings[5], (TextView) bindings[6]
                , (Switch) bindings[7]
                , (ImageView) bindings[3]);
        this.guideDescriptionText.setTag(null);
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
