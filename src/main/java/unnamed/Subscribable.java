/*
 * Declares a source that hands results of type T to a callback accepting T or any supertype.
 */
package unnamed;

public interface Subscribable<T> {
    void subscribe(ResultCallback<? super T> subscriber);
}
