package unnamed;

/**
 * The registry of the app's singletons, under the name the reset code uses; it is the
 * {@link DestroyableRegistry}.
 */
public final class SingletonRegistry {

    private SingletonRegistry() {
    }

    public static DestroyableRegistry getInstance() {
        return DestroyableRegistry.getInstance();
    }
}
