package unnamed;

/**
 * What a screen offers to the presenter delegates: its presenter (made on demand by
 * createPresenter, then kept through setPresenter) and itself as the view the presenter drives.
 */
public interface ViewCallback<V extends RewardsView, P extends Presenter<V>> {
    P createPresenter();

    P getPresenter();

    void setPresenter(P presenter);

    V getMvpView();
}
