/*
 * Adds a boolean test of a value to FlowableSubscriber2.
 */
package unnamed;

public interface Predicate2<T> extends FlowableSubscriber2<T> {
    boolean test(T value);
}
