package unnamed;

/**
 * A {@link Single} as returned by the bank's document and booking requests: one value or an
 * error, delivered when subscribed. Its sources and operators are those of {@link AbstractSingle}.
 *
 * @param <T> the value type
 */
public abstract class RequestResult<T> extends SingleTask<T> {

    public RequestResult() {
    }
}
