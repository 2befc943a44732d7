package unnamed;

/**
 * Receives the result of a {@link Single}: first {@link #onSubscribe(Disposable)}, then either
 * {@link #onSuccess(Object)} or {@link #onError(Throwable)}.
 *
 * @param <T> the value type
 */
public interface SingleObserver<T> {

    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(Throwable e);
}
