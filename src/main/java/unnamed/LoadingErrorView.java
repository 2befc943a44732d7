package unnamed;

/**
 * View holding loading errors.
 */
public interface LoadingErrorView extends RewardsView {

  void showLoading();

  void hideLoading();

  /**
   * CampaignPresenter calls this after hideLoading, passing the failed request's page info.
   */
  void showError(PageInfo pageInfo);
}
