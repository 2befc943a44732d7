/*
 * Produces a value of type T from the ServiceLocator passed to resolve.
 */
package unnamed;

public interface ValueResolver<T> {
	T resolve(ServiceLocator serviceLocator);
}
