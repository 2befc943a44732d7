/*
 * Presenter base that keeps the view only through a weak reference, so attaching a view does not
 * keep it alive.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * Presenter with weak reference of {@link RewardsView}.
 */
public class WeakViewHolder<V extends RewardsView> implements Presenter<V> {
  public WeakReference<RewardsView> viewRef;

  @Override
  public void detachView() {
    if (viewRef == null) {
      return;
    }

    viewRef.clear();
    viewRef = null;
  }

  @Override
  public void attachView(V view) {
    this.viewRef = new WeakReference<>(view);
  }

  public V getView() {
    // Check hasView first: before attachView or after detachView, viewRef is null and this line
    // throws.
    return (V) viewRef.get();
  }

  public boolean hasView() {
    return (viewRef != null && viewRef.get() != null);
  }

}
