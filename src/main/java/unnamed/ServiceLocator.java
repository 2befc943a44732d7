/*
 * Looks up instances, sets of instances, or providers for them by class.
 */
package unnamed;

import java.util.Set;

public interface ServiceLocator {
	<T> ValueProvider<T> getProvider(Class<T> cls);

	<T> ValueProvider<Set<T>> getSetProvider(Class<T> cls);

	<T> Set<T> getSet(Class<T> cls);

	<T> T get(Class<T> cls);
}
