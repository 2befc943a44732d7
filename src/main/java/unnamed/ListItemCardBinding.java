/*
 * Binds a CardInfo view model to a card list item: the image URL, the formatted card name, the
 * subtitle and the label go into four views. setViewModel and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object's lock and writes the views only when bit 1 or bit 2 is set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.samsung.android.samsungpay.gear.R;

public class ListItemCardBinding extends CardItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id without a binding tag to its slot, 5 to 14, in the 15-slot array that
     * mapBindings fills; slots 0 to 4 hold the root and the tagged views.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list_item_card_image_top, 5);
        sViewsWithIds.put(R.id.list_item_card_info_layout_top, 6);
        sViewsWithIds.put(R.id.list_item_dot_layout_top, 7);
        sViewsWithIds.put(R.id.card_dot_img_0_top, 8);
        sViewsWithIds.put(R.id.card_dot_img_1_top, 9);
        sViewsWithIds.put(R.id.card_dot_img_2_top, 10);
        sViewsWithIds.put(R.id.card_dot_img_3_top, 11);
        sViewsWithIds.put(R.id.list_item_default_text_img, 12);
        sViewsWithIds.put(R.id.list_item_default_text_top, 13);
        sViewsWithIds.put(R.id.list_item_divider_top, 14);
    }
    public final ConstraintLayout rootLayout;
    /**
     * Bit 1 marks a new view model and bit 2 a full invalidation; executeBindings acts on either,
     * using mask 3.
     */
    public long mDirtyFlags;

    public ListItemCardBinding(DataBindingComponent iBindingComponent, View view) {
        this(iBindingComponent, view, ViewDataBinding.mapBindings(iBindingComponent, view, 15, sIncludes, sViewsWithIds));
    }

    public ListItemCardBinding(DataBindingComponent iBindingComponent, View view, Object[] objects) {
        // Each cast must match what mapBindings stored at that slot: slots 5 to 14 follow
        // sViewsWithIds, and slots 1 to 4 hold the tagged views.
        super(iBindingComponent, view, 0, (ImageView) objects[8], (ImageView) objects[9], (ImageView) objects[10], (ImageView) objects[11],  (ImageView) objects[1], (TextView) objects[3], (CardView) objects[5], (LinearLayout) objects[6], (TextView) objects[2],  (TextView) objects[4], (ImageView) objects[12], (TextView) objects[13],  (View) objects[14], (LinearLayout) objects[7]);
        this.mDirtyFlags = -1L;
        this.ivStatus.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.label.setTag(null);
        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Marks the binding dirty and requests the first rebind, so the views are written even
        // before a view model is set, then with null values.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        String formattedTitle;
        String rawTitle;
        String label;
        String imageUrl;
        String subtitle;
        synchronized (this) {
            // Taking and clearing the flags together under the lock means that a setViewModel
            // arriving during binding sets its bit again and gets its own pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CardInfo cardInfo = this.mViewModel;
        if ((dirtyFlags & 3) != 0) {
            // A null view model clears all four views; the title is still passed to
            // TextFormatUtil.format as null.
            if (cardInfo != null) {
                subtitle = cardInfo.subtitle;
                label = cardInfo.label;
                imageUrl = cardInfo.cardImage;
                rawTitle = cardInfo.cardName ;
            } else {
                label = null;
                rawTitle = null;
                imageUrl = null;
                subtitle = null;
            }
            formattedTitle = TextFormatUtil.format(rawTitle);
        } else {
            formattedTitle = null;
            label = null;
            imageUrl = null;
            subtitle = null;
            rawTitle = null;
        }
        if ((dirtyFlags & 3) != 0) {
            CardViewExtensionsKt.setImageUrl(this.ivStatus, imageUrl);
            TextViewBindingAdapter.setText(this.title, formattedTitle);
            TextViewBindingAdapter.setText(this.subtitle, subtitle);
            TextViewBindingAdapter.setText(this.label, label);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 replaces any earlier bits, which is enough because executeBindings
            // handles bit 1 and bit 2 alike.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(CardInfo iCardInfo) {
        this.mViewModel = iCardInfo;
        synchronized (this) {
            // Setting bit 1 under the lock lets executeBindings pick up this change; property 4 is
            // the same id that setVariable accepts.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    // Sets a layout variable by its id, the same id its setter notifies.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 4) {
            setViewModel((CardInfo) variable);
            return true;
        }
        return false;
    }

    // No observable field is bound, so a field change never needs a rebind.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
