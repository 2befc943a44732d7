package unnamed;

/**
 * The emitter given to the source of {@link Observable3#create}: values go out through
 * {@link #onNext(Object)} until {@link #onError(Throwable)} or {@link #onComplete()} ends the
 * stream; nothing is delivered after the end or after the subscriber disposed.
 *
 * @param <T> the value type
 */
public interface ValueEmitter<T> {

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
