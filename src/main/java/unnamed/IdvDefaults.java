package unnamed;

/**
 * The ID&V constants as one shared instance.
 */
public final class IdvDefaults implements IdvConstants {
    public static final IdvDefaults INSTANCE = new IdvDefaults();

    private IdvDefaults() {
    }
}
