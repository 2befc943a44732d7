package unnamed;

/**
 * An {@link AbstractSingle} (Single) as returned by the repositories that fetch one result from the server.
 *
 * @param <T> the value type
 */
public abstract class SingleResult<T> extends AbstractSingle<T> {

    public SingleResult() {
    }
}
