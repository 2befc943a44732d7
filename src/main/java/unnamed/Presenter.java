/*
 * Contract for presenters that attach to and detach from a RewardsView.
 */
package unnamed;

public interface Presenter<V extends RewardsView> {
  void attachView(V view);
  void detachView();
}
