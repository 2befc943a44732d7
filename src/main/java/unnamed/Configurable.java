package unnamed;

/**
 * The registry's type argument is a wildcard, so any ConfigurationRegistry can be passed.
 */
public interface Configurable {

    /**
     * Applies this object's configuration to the given registry.
     * @param registry the registry to configure.
     */
    void configure(ConfigurationRegistry<?> registry);
}
