package unnamed;

/**
 * A stream that delivers exactly one value or an error to a {@link SingleObserver}; subclasses
 * produce the result in {@link #subscribeActual(SingleObserver)}. Every Single the operators of
 * {@link AbstractSingle} make is of this type, so it also passes as an {@link AsyncResult},
 * {@link SingleTask}, {@link SingleResult} or {@link AbstractSingle}.
 *
 * @param <T> the value type
 */
public abstract class Single<T> extends AsyncResult<T> {

    public Single() {
    }
}
