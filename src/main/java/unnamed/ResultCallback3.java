package unnamed;

/**
 * Takes one result (a value computed elsewhere, a layout update, ...).
 *
 * @param <T> the type of the result
 */
public interface ResultCallback3<T> {
    void accept(T value);
}
