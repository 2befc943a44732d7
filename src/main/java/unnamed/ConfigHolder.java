package unnamed;

import java.security.GeneralSecurityException;

public final class ConfigHolder {

    /**
     * Static fields initialize in textual order, so identifier is computed before the static block
     * calls verifyEnvironment.
     */
    public static final String identifier = new TypeManager().getIdentifier();
    @Deprecated
    public static final KeyRegistry primaryKeys =  KeyRegistry.getDefault();
    @Deprecated
    public static final KeyRegistry secondaryKeys =  KeyRegistry.getDefault();
    /**
     * Nothing assigns it, so it stays null; a read of it loads the class, and so runs the static
     * block below.
     */
    public static ConfigValue value;

    public static void verifyEnvironment()
            throws GeneralSecurityException {
        // BaseConfig.register always runs; TypeManager.register(true) runs only when FeatureCheck
        // reports no support.
        BaseConfig.register();
        if (FeatureCheck.isSupported()) {
            return;
        }
        TypeManager.register(true);
    }

    static {
        try {
            verifyEnvironment();
        } catch (GeneralSecurityException e) {
            // After this error, later uses of the class throw NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }
}
