/*
 * Defines the data-binding base for one row of the rewards redeem list. A concrete binding for the
 * rewards_view_redeem_list_item layout passes in the row's views, and they are kept as public
 * fields. The row's campaign is held in one field. getItem and setItem are alternate names that
 * reach the same data: getItem reads the field, and setItem forwards to the abstract setCampaign.
 * The static inflate is the way to create a binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.rewards.global.model.ListingCampaignsResponse;

/**
 * Binding of one row of the redeem list, filled from a campaign.
 */
public abstract class RedeemListItemBindingBase extends ViewDataBinding {
    public final View divider;
    public final TextView descriptionText;
    public final ImageView featuredBadge;
    public final TextView pointText;
    public final TextView statusBadge;
    public final NetworkImageView thumbnailView;
    public final ImageView thumbnailDemo;
    public final TextView titleText;
    public final TextView typeTagText;

    /**
     * The concrete binding finds these views in the layout and passes them in. localFieldCount is
     * handed unchanged to ViewDataBinding, which uses it to size its table of observed fields.
     */
    public RedeemListItemBindingBase(Object bindingComponent, View root, int localFieldCount, View divider, TextView descriptionText, ImageView featuredBadge, TextView pointText, TextView statusBadge, NetworkImageView thumbnailView, ImageView thumbnailDemo, TextView titleText, TextView typeTagText) {
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.descriptionText = descriptionText;
        this.featuredBadge = featuredBadge;
        this.pointText = pointText;
        this.statusBadge = statusBadge;
        this.thumbnailView = thumbnailView;
        this.thumbnailDemo = thumbnailDemo;
        this.titleText = titleText;
        this.typeTagText = typeTagText;
    }

    /** The campaign shown in the row. */
    public ListingCampaignsResponse.Campaign campaign;

    /**
     * The concrete binding implements this. setItem calls it, so a row is filled the same way
     * whichever of the two setters is used.
     */
    public abstract void setCampaign(ListingCampaignsResponse.Campaign campaign);

    /**
     * Reads the field directly and does no lookup. It is null until something assigns the
     * campaign.
     */
    public ListingCampaignsResponse.Campaign getItem() {
        return campaign;
    }

    public void setItem(ListingCampaignsResponse.Campaign item) {
        setCampaign(item);
    }

    /**
     * DataBindingUtil picks the binding generated for this layout and returns it typed as this
     * base class. With attachToParent true, the row's root is also added to parent.
     */
    public static RedeemListItemBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.rewards_view_redeem_list_item, parent, attachToParent);
    }

    /**
     * The layout declares no variables; nothing can be set from outside.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are bound, so no change is ever of interest.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
