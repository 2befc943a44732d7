/*
 * Ties a presenter's lifetime to view creation and destruction. A PresenterDelegate is created
 * lazily from the callback, then attached and bound when the view is created and detached when the
 * view is destroyed. onCreate and onDestroy do nothing.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * A {@link ViewLifecycleListener} that attaches the presenter when the view is created
 * and detaches it when the view is destroyed.
 */
public class PresenterDelegate2<V extends RewardsView, P extends Presenter<V>>
                                                            implements ViewLifecycleListener {

    public PresenterDelegate<V, P> presenter;
    public final ViewCallback<V, P> callback;

    public PresenterDelegate2(final ViewCallback<V, P> callback) {
        // Rejects a null callback up front, because getPresenter would otherwise build a delegate
        // from null later.
        if (callback == null) {
            throw new NullPointerException("Callback is null!");
        }
        this.callback = callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Attach comes before bind, so the view is bound to an attached presenter.
        getPresenter().attachPresenter();
        getPresenter().bindView();
    }

    public PresenterDelegate<V, P> getPresenter() {
        // Lazily created on first use and then reused, so attach and detach act on the same
        // delegate.
        if (presenter==null) {
            presenter = new PresenterDelegate<>(callback);
        }

        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {}

    @Override
    public void onDestroy() { }

    @Override
    public void onDestroyView() {
        getPresenter().detachPresenter();
    }
}
