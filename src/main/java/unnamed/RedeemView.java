package unnamed;

import com.samsung.android.samsungpay.gear.rewards.global.model.ListingCampaignsResponse.Campaign;

import java.util.List;

/**
 * The redeem screen: the campaigns points can be spent on, and the current point balance.
 */
public interface RedeemView extends LoadingErrorView {
    void showCampaigns(List<Campaign> campaigns);

    void setPointAmount(int amount);
}
