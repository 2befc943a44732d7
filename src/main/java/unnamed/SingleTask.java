package unnamed;

/**
 * A {@link Single} as returned by the steps of a task that yields one result.
 *
 * @param <T> the value type
 */
public abstract class SingleTask<T> extends SingleResult<T> {

    public SingleTask() {
    }
}
