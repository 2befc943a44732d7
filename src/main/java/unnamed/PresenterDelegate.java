/*
 * Ties a view callback's presenter to its view. attachPresenter reuses getPresenter() or else
 * creates a presenter and stores it; after that, bindView attaches the view from getMvpView() and
 * detachPresenter detaches it. Calling bindView or detachPresenter while getPresenter() returns
 * null throws NullPointerException.
 */
package unnamed;

import java.util.Objects;

public class PresenterDelegate<V extends RewardsView, P extends Presenter<V>> {
    public final ViewCallback<V, P> delegateCallback;

    public PresenterDelegate(ViewCallback<V, P> viewCallback) {
        Objects.requireNonNull(viewCallback, "DelegateCallback is null");
        this.delegateCallback = viewCallback;
    }

    public void bindView() {
        Presenter<V> presenter = this.delegateCallback.getPresenter();
        Objects.requireNonNull(presenter, "Presenter is null from getPresenter()");
        presenter.attachView(this.delegateCallback.getMvpView());
    }

    public void attachPresenter() {
        Presenter presenter = this.delegateCallback.getPresenter();
        if (presenter == null) {
            presenter = this.delegateCallback.createPresenter();
        }
        // A null from createPresenter fails here with NullPointerException, so setPresenter never
        // receives null.
        Objects.requireNonNull(presenter, "Presenter is null! You have to return the valid mPresenter.");
        ((ViewCallback) this.delegateCallback).setPresenter(presenter);
    }

    public void detachPresenter() {
        Presenter<V> presenter = this.delegateCallback.getPresenter();
        Objects.requireNonNull(presenter, "Presenter is null from getPresenter()");
        presenter.detachView();
    }
}
