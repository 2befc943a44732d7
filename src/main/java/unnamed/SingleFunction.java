/*
 * Converts an entire Observable3 stream into one result of type R.
 */
package unnamed;

public interface SingleFunction<T, R> {
    R apply(Observable3<T> observable);
}
