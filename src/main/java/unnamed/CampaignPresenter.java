/*
 * Presenter that fetches reward campaigns and the user's point balance through RewardsApi2 and
 * passes the results to the attached RedeemView. Each load method starts an asynchronous request
 * with an anonymous listener. The listener checks that a view is still attached before touching
 * it, so results that arrive after the view is detached are only logged. Campaign loading drives a
 * loading indicator and, on failure, shows the error and an empty list. A failed balance request
 * leaves the view unchanged.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.rewards.global.model.ListingCampaignsResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.RetrievingUserInformationResponse;

import java.util.Collections;

public class CampaignPresenter extends AbstractCardPresenter<RedeemView> {

  public Context context;
  public RewardsApi2 apiManager;

  public CampaignPresenter(final Context context, final RewardsApi2 apiManager) {
    if (context == null) {
      throw new IllegalArgumentException("context");
    }
    if (apiManager == null) {
      throw new IllegalArgumentException("apiManager");
    }
    // Keeps the application context instead of the caller's context, so the presenter does not
    // hold on to whatever context was passed in.
    this.context = context.getApplicationContext();
    this.apiManager = apiManager;
  }

  /**
   * Nothing is set up here; data is fetched only when loadCampaigns or loadPointBalance is called.
   */
  @Override
  public void initialize() {
  }

  public void loadCampaigns() {
    getView().showLoading();

    apiManager.listingCampaigns2(new RewardsApi2.MainThreadListener() {
      @Override
      public void handleSuccess(final RewardsApi2.Request request, final PageInfo pageInfo) {
        if (WpLogger.infoLogEnabled) {
          WpLogger.logInfo(logTag, "onSuccess api: " + request.name());
        }

        // The response can arrive after the view has been detached; returning here skips every
        // view call, including hideLoading.
        if (!hasView()) {
          if (WpLogger.warnLogEnabled) {
            WpLogger.logWarning(logTag, "View is not attached");
          }
          return;
        }

        getView().hideLoading();
        ListingCampaignsResponse listingCampaigns = (ListingCampaignsResponse) pageInfo.getPayload();
        LogHelper.logLines(logTag, listingCampaigns.toString());
        getView().showCampaigns(listingCampaigns.getCampaigns());
      }

      @Override
      public void handleFailure(final RewardsApi2.Request request, final PageInfo pageInfo) {
        if (WpLogger.infoLogEnabled) {
          WpLogger.logInfo(logTag, "onFail api: " + request.name() + " resultCode: " + pageInfo.getTitle()
              + " devMessage: " + pageInfo.getUrl());
        }

        if (!hasView()) {
          if (WpLogger.warnLogEnabled) {
            WpLogger.logWarning(logTag, "View is not attached");
          }
          return;
        }

        getView().hideLoading();
        getView().showError(pageInfo);

        // Clears any campaigns shown earlier, so the list does not keep stale items next to the
        // error.
        getView().showCampaigns(Collections.EMPTY_LIST);
      }
    });
  }

  public void loadPointBalance() {
    // Asks for the GRADE_INFO and POINT_INFO fields, but only pointInfo.pointBalance is passed on
    // to the view.
    apiManager.retrievingUserInformation2(context, new RewardsApi2.MainThreadListener() {

      @Override
      public void handleSuccess(final RewardsApi2.Request request, final PageInfo pageInfo) {
        if (WpLogger.infoLogEnabled) {
          WpLogger.logInfo(logTag, "onSuccess api: " + request.name());
        }

        if (!hasView()) {
          if (WpLogger.warnLogEnabled) {
            WpLogger.logWarning(logTag, "View is not attached");
          }
          return;
        }

        RetrievingUserInformationResponse response = (RetrievingUserInformationResponse) pageInfo.getPayload();
        if (WpLogger.fileLogEnabled) {
          WpLogger.logAsVerbose(logTag, "pointItems.pointBalance : " + response.pointInfo.pointBalance);
        }

        getView().setPointAmount(response.pointInfo.pointBalance);
      }

      @Override
      public void handleFailure(final RewardsApi2.Request request, final PageInfo pageInfo) {
        if (WpLogger.debugLogEnabled) {
          WpLogger.logDebug(logTag, "onFail api: " + request.name() + " resultCode: " + pageInfo.getTitle()
              + " devMessage: " + pageInfo.getUrl());
        }

        // Failures are only logged: no error is shown and the point amount already on screen stays
        // as it is.
        if (WpLogger.debugLogEnabled) {
          WpLogger.logDebug(logTag, "No handle error code for " + request.name());
        }
      }
    }, RewardsApi2.UserInfoField.GRADE_INFO, RewardsApi2.UserInfoField.POINT_INFO);
  }

}
