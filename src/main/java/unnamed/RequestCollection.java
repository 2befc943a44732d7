package unnamed;

/**
 * Requests (or listeners) waiting for the watch manager, as a check over them sees them.
 */
public interface RequestCollection<T> extends Iterable<T> {
    int size();
}
