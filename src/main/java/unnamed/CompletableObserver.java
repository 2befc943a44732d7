package unnamed;

/**
 * Receives the end of a {@link Completable}: first {@link #onSubscribe(Disposable)}, then either
 * {@link #onComplete()} or {@link #onError(Throwable)}. It is an {@link n20}, the name the
 * minified classes use.
 */
public interface CompletableObserver extends n20 {

    @Override
    void onSubscribe(Disposable d);

    @Override
    void onComplete();

    @Override
    void onError(Throwable e);
}
