/*
 * Resolves to a new SerialThreadPoolExecutor on every call and ignores the service locator it is
 * given.
 */
package unnamed;

public final class DefaultFactory implements ValueResolver {
	public static final ValueResolver INSTANCE = new DefaultFactory();

	@Override
	public final Object resolve(ServiceLocator serviceLocator) {
		return new SerialThreadPoolExecutor();
	}
}
