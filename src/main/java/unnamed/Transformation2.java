package unnamed;

/**
 * Turns a resource of one type into a resource of another (or the same) type.
 *
 * @param <Z> the type of the resource given
 * @param <R> the type of the resource returned
 */
public interface Transformation2<Z, R> {

    /**
     * Returns the transformed resource; it may be the given one when nothing needs to change.
     */
    Resource<R> transform(Resource<Z> resource, Options options);
}
