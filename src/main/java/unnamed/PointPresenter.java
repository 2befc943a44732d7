/*
 * Loads a user's reward point balance and a paged transaction history through RewardsApi2 and
 * hands the results to the attached view. requestPoint2 shows a placeholder count, then the
 * fetched balance and expired points. requestPointHistory2 gathers pages in transactions and uses
 * pageNumber as the key for the next request. Every listener that touches the view checks
 * hasView() first, since a response can arrive after the view is detached.
 */
package unnamed;

import android.os.Bundle;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.rewards.global.model.RetrievingTransactionHistoryResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.RetrievingUserInformationResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PointPresenter extends AbstractCardPresenter<RewardsCallback> {
    /**
     * Holds all pages loaded since the last reset, in arrival order; the same list object is
     * passed to the view after each successful page.
     */
    public List<Transaction> transactions = new ArrayList();
    /**
     * The page key sent with the next history request: replaced by the response's nextKey on
     * success, left unchanged on failure.
     */
    public int pageNumber = 1;

    public PointPresenter() {
    }

    @Override
    public void initialize() {
    }

    public void requestPoint2() {
        WpLogger.logVerbose(logTag, "requestPoint()");
        // Shows the maximum accumulate count until the response replaces it with the real balance.
        getView().onPointsLoaded(GlobalRewardsUtil.getMaxAccumulateCount());
        Bundle bundle = new Bundle();
        bundle.putString("fields", GlobalRewardsUtil.joinWithComma("balance", "expiredPoint"));
        RewardsApi2.getInstance().retrievingUserInformation2(MediatorHolder.getContext(), new RewardsApi2.MainThreadListener<PageInfo<RetrievingUserInformationResponse>>() {
            @Override
            public void handleSuccess(RewardsApi2.Request request, PageInfo<RetrievingUserInformationResponse> pageInfo) {
                WpLogger.logInfo(PointPresenter.this.logTag, "onSuccess api: " + request.name());
                if (!PointPresenter.this.hasView()) {
                    WpLogger.logWarning(PointPresenter.this.logTag, "View is not attached");
                    return;
                }
                RetrievingUserInformationResponse payload = pageInfo.getPayload();
                WpLogger.logAsVerbose(PointPresenter.this.logTag, "pointItems.pointBalance : " + payload.pointInfo.pointBalance);
                PointPresenter.this.getView().onPointsLoaded(payload.pointInfo.pointBalance);
                PointPresenter.this.getView().onExpiredPointsReceived(payload.pointInfo.expiredPointInfo);
            }

            @Override
            public void handleFailure(RewardsApi2.Request request, PageInfo<RetrievingUserInformationResponse> pageInfo) {
                WpLogger.logInfo(PointPresenter.this.logTag, "onFail api: " + request.name() + " resultCode: " + pageInfo.getTitle() + " devMessage: " + pageInfo.getUrl());
                WpLogger.logInfo(PointPresenter.this.logTag, "No handle error code for " + request.name());
            }
        }, RewardsApi2.UserInfoField.GRADE_INFO, RewardsApi2.UserInfoField.POINT_INFO);
    }

    public void requestPointHistory2(Date startDate, Date endDate, boolean reset) {
        WpLogger.logVerbose(logTag, "requestPointHistory()");
        getView().showLoading();
        // A reset starts from page 1 with an empty list; without it the request continues from the
        // stored key and appends to the list.
        if (reset) {
            this.pageNumber = 1;
            this.transactions.clear();
        }
        WpLogger.logInfo(this.logTag, "DateRange : " + startDate + " - " + endDate);
        getView().onLoadingChanged(true);
        RewardsApi2.getInstance().retrievingTransactionHistory2(startDate, endDate, this.pageNumber, new RewardsApi2.MainThreadListener<PageInfo<RetrievingTransactionHistoryResponse>>() {
            @Override
            public void handleSuccess(RewardsApi2.Request request, PageInfo<RetrievingTransactionHistoryResponse> pageInfo) {
                WpLogger.logInfo(PointPresenter.this.logTag, "onSuccess api: " + request.name() + " resultCode: " + pageInfo.getTitle());
                if (!PointPresenter.this.hasView()) {
                    WpLogger.logWarning(PointPresenter.this.logTag, "View is not attached");
                    return;
                }
                PointPresenter.this.getView().hideLoading();
                RetrievingTransactionHistoryResponse payload = pageInfo.getPayload();
                GlobalRewardsUtil.logLines(PointPresenter.this.logTag, payload.toString());
                WpLogger.logInfo(PointPresenter.this.logTag, "totalCount : " + payload.getTotalTxnCount() + ", nextKey : " + payload.getNextKey());
                // A nextKey of 3, for example, makes the next non-reset call request page 3 and
                // makes hasMorePages() return true.
                PointPresenter.this.pageNumber = payload.getNextKey();
                PointPresenter.this.transactions.addAll(payload.getTransactions());
                // Passes the total count for both count arguments, then the earned and used sums
                // and the whole accumulated list, not just this page.
                PointPresenter.this.getView().onTransactionsReceived(payload.getTotalTxnCount(), payload.getTotalTxnCount(), payload.getEarnedSum(), payload.getUsedSum(), PointPresenter.this.transactions);
                PointPresenter.this.getView().onLoadingChanged(false);
            }

            @Override
            public void handleFailure(RewardsApi2.Request request, PageInfo<RetrievingTransactionHistoryResponse> pageInfo) {
                WpLogger.logInfo(PointPresenter.this.logTag, "onFail api: " + request.name() + " resultCode: " + pageInfo.getTitle() + " devMessage: " + pageInfo.getUrl());
                if (!PointPresenter.this.hasView()) {
                    WpLogger.logWarning(PointPresenter.this.logTag, "View is not attached");
                    return;
                }
                PointPresenter.this.getView().hideLoading();
                PointPresenter.this.getView().showError(pageInfo);
                // The view gets zero totals and an empty list, while transactions and pageNumber
                // stay as they were, so a retry without reset asks for the same page.
                PointPresenter.this.getView().onTransactionsReceived(0, 0, 0, 0, Collections.emptyList());
                PointPresenter.this.getView().onLoadingChanged(false);
            }
        });
    }

    /**
     * True only when the last successful response gave a nextKey above 1; it is false before any
     * load and after a reset.
     */
    public boolean hasMorePages() {
        return this.pageNumber > 1;
    }
}
