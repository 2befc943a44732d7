package unnamed;

/**
 * Short name of the observer of a Completable used by the minified classes, and the base of
 * {@link CompletableObserver}: first onSubscribe, then either onComplete or onError.
 */
public interface n20 {

    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
