package unnamed;

/**
 * Receives the end of a {@link Completable}: first {@link #onSubscribe(Disposable)}, then either
 * {@link #onComplete()} or {@link #onError(Throwable)}.
 */
public interface CompletableObserver {

    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
