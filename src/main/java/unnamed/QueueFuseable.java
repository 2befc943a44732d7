/*
 * Adds one method, g, mapping an int mode to an int, to fo3.
 */
package unnamed;

public interface QueueFuseable<T> extends fo3<T> {
    int g(int mode);
}
