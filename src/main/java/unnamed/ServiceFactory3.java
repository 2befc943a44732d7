/*
 * Resolves a value by wrapping the locator's provider for SerialThreadPoolExecutor in a new
 * ExecutorProvider; INSTANCE is a shared resolver with no state.
 */
package unnamed;

public final class ServiceFactory3 implements ValueResolver {
    public static final ValueResolver INSTANCE = new ServiceFactory3();

    @Override
    public final Object resolve(ServiceLocator serviceLocator) {
        return new ExecutorProvider(serviceLocator.getProvider(SerialThreadPoolExecutor.class));
    }
}
