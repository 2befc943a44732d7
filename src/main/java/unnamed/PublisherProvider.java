/*
 * Hands out an AbstractFlowable for elements of type T.
 */
package unnamed;

public interface PublisherProvider<T> {
   AbstractFlowable<T> getPublisher();
}
