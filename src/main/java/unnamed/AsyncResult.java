package unnamed;

/**
 * A {@link Single} as returned by the asynchronous service calls (auth, inbox, feature set, card
 * status, ...): one value or an error, delivered when subscribed. Its sources and operators
 * (create, error, map, doOnSuccess, subscribe, ...) are those of {@link AbstractSingle}.
 *
 * @param <T> the value type
 */
public abstract class AsyncResult<T> extends RequestResult<T> {

    public AsyncResult() {
    }
}
