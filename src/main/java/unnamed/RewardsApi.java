package unnamed;

import com.samsung.android.samsungpay.gear.common.moduleinterface.rewards.AccumulateTransaction;

import java.util.List;

/**
 * The rewards server calls. Each call blocks until the answer arrives and returns it as a page:
 * pages 0 with the parsed body as payload on success, -1 with the result code as title on
 * failure. The first argument is the request id sent along with the call.
 */
public interface RewardsApi {
    /**
     * @param startDate first day as yyyyMMdd, or null
     * @param endDate   last day as yyyyMMdd, or null
     */
    PageInfo retrievingTransactionHistory(int requestId, String startDate, String endDate, int limit);

    PageInfo retrievingUserInformation(int requestId, String userId, String... fields);

    PageInfo accumulate(int requestId, List<AccumulateTransaction> transactions);

    PageInfo enroll(int requestId);

    PageInfo listingCampaigns(int requestId);

    PageInfo listingPolicies(int requestId);

    PageInfo listingPoliciesForIndia(int requestId);
}
