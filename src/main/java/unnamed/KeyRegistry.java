package unnamed;

/**
 * A set of key types registered together. The configurations' version fields (deprecated) all
 * name the default set: what the running configuration registers.
 */
public final class KeyRegistry {
    private static final KeyRegistry DEFAULT = new KeyRegistry();

    public static KeyRegistry getDefault() {
        return DEFAULT;
    }
}
