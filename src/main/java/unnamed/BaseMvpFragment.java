/*
 * Forwards the fragment's create, view-created, destroy-view and destroy callbacks to a
 * PresenterDelegate2, which reaches the view and presenter through the ViewCallback methods here.
 * getMvpView returns the fragment itself cast to V, so a subclass is expected to implement V, and
 * the presenter is whatever setPresenter last stored.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public abstract class BaseMvpFragment<V extends RewardsView, P extends Presenter<V>> extends BaseLayoutFragment implements ViewCallback<V, P> {
    public P presenter;
    public ViewLifecycleListener viewDelegate;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getDelegate().onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getDelegate().onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        getDelegate().onViewCreated(view, bundle);
    }

    /**
     * Built on first use and then kept, so every lifecycle callback reaches the same delegate
     * instance.
     */
    public ViewLifecycleListener getDelegate() {
        if (this.viewDelegate == null) {
            this.viewDelegate = new PresenterDelegate2<>(this);
        }
        return this.viewDelegate;
    }

    @Override
    public P getPresenter() {
        return this.presenter;
    }

    @Override
    public V getMvpView() {
        return (V) this;
    }

    @Override
    public void setPresenter(P p) {
        this.presenter = p;
    }
}
