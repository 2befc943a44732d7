package unnamed;

/**
 * Implemented by a Single or Completable made from an observable, so that it can be turned back
 * into an observable directly.
 *
 * @param <T> the value type of the observable
 */
public interface FuseToObservable<T> {

    Observable3<T> fuseToObservable();
}
