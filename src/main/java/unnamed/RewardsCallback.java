/*
 * Callbacks a rewards view receives: loading state, point balance, expiring-point details and
 * paged transaction results, along with the loading-error handling it inherits.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.rewards.global.model.ExpiredPointInfo;
import com.samsung.android.samsungpay.gear.rewards.global.model.Transaction;

import java.util.List;

public interface RewardsCallback extends LoadingErrorView {
    void onExpiredPointsReceived(ExpiredPointInfo expiredPointInfo);

    void onLoadingChanged(boolean loading);

    void onPointsLoaded(int points);

    void onTransactionsReceived(int pageNumber, int pageSize, int totalCount, int totalPages, List<Transaction> list);
}
