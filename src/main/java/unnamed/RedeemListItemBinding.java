/*
 * Data binding for a redeem list item that copies a campaign's fields into the row's views.
 * Setting a campaign sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2,
 * which also applies the divider margin. executeBindings takes and clears the dirty flags under
 * the lock and reads the campaign fields, all of which stay null when there is no campaign. It
 * then pushes text, the image URL, image alpha, the type tag and the visibility of the featured
 * and status badges through the rewards binding adapters.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.rewards.global.model.ListingCampaignsResponse;

public class RedeemListItemBinding extends RedeemListItemBindingBase {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the demo thumbnail's view id to binding slot 9, so mapBindings places that view at
     * index 9.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout rootLayout;
    /**
     * Starts with all bits set so that the first pass updates everything. Bit 0x1 means the
     * campaign changed and bit 0x2 means a full invalidation.
     */
    public long mDirtyFlags = -1;

    static {
        RedeemListItemBinding.sViewsWithIds.put(R.id.rewards_redeem_list_item_thumbnail_demo, 9);
    }

    public RedeemListItemBinding(DataBindingComponent bindingComponent, View view) {
        // Collects 10 views from the layout into an array indexed by binding slot, then hands the
        // array to the main constructor.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    public RedeemListItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (View) bindings[8], (TextView) bindings[6], (ImageView) bindings[3], (TextView) bindings[2], (TextView) bindings[7], (NetworkImageView) bindings[1], (ImageView) bindings[9], (TextView) bindings[5], (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tags on the bound views before setRootTag attaches this binding to the
        // root view.
        this.rootLayout.setTag(null);
        this.divider.setTag(null);
        this.descriptionText.setTag(null);
        this.featuredBadge.setTag(null);
        this.statusBadge.setTag(null);
        this.pointText.setTag(null);
        this.thumbnailView.setTag(null);
        this.titleText.setTag(null);
        this.typeTagText.setTag(null);
        setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long flags;
        // Swaps the flags out under the lock, so a change made during binding sets new bits for a
        // later pass and is not lost.
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int imageAlphaStatus = 0;
        int featuredVisible = 0;
        ListingCampaignsResponse.Campaign campaign = this.campaign;
        String saleStatus = null;
        String point = null;
        String title = null;
        String description = null;
        String typeTag = null;
        String thumbnailUrl = null;
        Boolean isFeatured = null;
        // Either dirty bit requires the campaign-derived values to be recomputed.
        if ((flags & 0x3L) != 0) {

            if (campaign != null) {
                // read campaign.saleStatus
                saleStatus = campaign.saleStatus;
                // read campaign.point
                point = campaign.point;
                // read campaign.title
                title = campaign.title;
                // read campaign.description
                description = campaign.description;
                // read campaign.typeTag
                typeTag = campaign.typeTag;
                // read campaign.thumbnailUrl
                thumbnailUrl = campaign.thumbnailUrl;
                // read campaign.isFeatured
                isFeatured = campaign.isFeatured;
            }


            // read ("02").equals(campaign.saleStatus)
            boolean saleStatus02Progress = ("02").equals(saleStatus);
            // read ViewDataBinding.safeUnbox(campaign.isFeatured)
            boolean campaignIsFeatured = ViewDataBinding.safeUnbox(isFeatured);
            // Records which branch each derived value took in the local flags: 0x8 when the sale
            // status is "02", else 0x4, and 0x20 when featured, else 0x10.
            if ((flags & 0x3L) != 0) {
                if (saleStatus02Progress) {
                    flags |= 0x8L;
                } else {
                    flags |= 0x4L;
                }
            }
            if ((flags & 0x3L) != 0) {
                if (campaignIsFeatured) {
                    flags |= 0x20L;
                } else {
                    flags |= 0x10L;
                }
            }
            // read saleStatus02Progress ? View.VISIBLE : View.GONE
            imageAlphaStatus = saleStatus02Progress ? View.VISIBLE : View.GONE;
            // read campaignIsFeatured ? View.VISIBLE : View.GONE
            featuredVisible = campaignIsFeatured ? View.VISIBLE : View.GONE;
        }

        // Only a full invalidation reapplies the divider's side margin, since that value comes
        // from a dimension resource and not from the campaign.
        if ((flags & 0x2L) != 0) {
            RewardsBindingAdapters.setCustomMargin(this.divider, (this.divider.getResources().getDimension(R.dimen.reward_default_divider_side_margin)));
        }
        // With a null campaign every value is null and safeUnbox gives false, so both badges
        // become GONE. A sale status of "02" makes the status badge VISIBLE, while any other value
        // such as "01" hides it.
        if ((flags & 0x3L) != 0) {

            RewardsBindingAdapters.setDescription(this.descriptionText, description);
            this.featuredBadge.setVisibility(featuredVisible);
            this.statusBadge.setVisibility(imageAlphaStatus);
            RewardsBindingAdapters.setPoint(this.pointText, point);

            RewardsBindingAdapters.setImageUrl(this.thumbnailView, thumbnailUrl);

            RewardsBindingAdapters.setImageAlpha(this.thumbnailView, saleStatus);

            TextViewBindingAdapter.setText(this.titleText, title);
            RewardsBindingAdapters.setRedeemTypeTag(this.typeTagText, typeTag);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags instead of ORing into them. Bit 0x2 alone still passes the 0x3
            // mask, so the campaign values are rebound along with the divider margin.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setCampaign(ListingCampaignsResponse.Campaign Campaign) {
        this.campaign = Campaign;
        synchronized (this) {
            // ORs in bit 0x1 under the lock so that it combines with any pending invalidation
            // instead of overwriting it.
            mDirtyFlags |= 0x1L;
        }
        // binding id of the campaign variable
        notifyPropertyChanged(12);
        super.requestRebind();
    }
}
