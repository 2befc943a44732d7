package unnamed;

/**
 * Builds the request of one server call when its turn comes, with the handler its answer goes to.
 */
public interface RequestProvider<V> extends ValueProvider2<V> {
}
