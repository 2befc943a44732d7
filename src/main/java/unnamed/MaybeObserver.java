package unnamed;

/**
 * Receives the result of a stream of at most one value: first onSubscribe, then onSuccess with
 * the value, or onComplete without one, or onError.
 *
 * @param <T> the value type
 */
public interface MaybeObserver<T> {

    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(Throwable e);

    void onComplete();
}
