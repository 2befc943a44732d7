package unnamed;

/**
 * A {@link ko3} (Single) as returned by the repositories that fetch one result from the server.
 *
 * @param <T> the value type
 */
public abstract class SingleResult<T> extends ko3<T> {

    public SingleResult() {
    }
}
