package unnamed;

/**
 * Receives the signals of an observable stream: first {@link #onSubscribe(Disposable)}, then any
 * number of {@link #onNext(Object)} and at most one of {@link #onError(Throwable)} or
 * {@link #onComplete()}.
 *
 * @param <T> the value type
 */
public interface Observer2<T> {

    /**
     * Called first, with the handle that cancels the stream.
     */
    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
