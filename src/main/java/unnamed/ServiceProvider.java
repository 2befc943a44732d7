package unnamed;

/**
 * Shared stateless instance; each resolve call builds a new MstManagerImpl.
 */
public final class ServiceProvider implements ValueResolver {

    public static final ValueResolver INSTANCE = new ServiceProvider();


    @Override
    public final Object resolve(ServiceLocator locator) {
        // Builds the manager from the two dependencies held by the locator.
        return new MstManagerImpl(
            locator.get(ClientConfigManager.class),
            locator.get(MstConnector.class)
        );
    }

}
