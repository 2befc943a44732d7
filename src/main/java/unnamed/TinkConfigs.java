/*
 * Holds eight strings taken from d() of eight classes, and three deprecated fields that all point
 * to the single o53 instance from o53.S(). Loading the class runs registerAllConfigs once, through
 * initialize. A GeneralSecurityException during that load becomes an ExceptionInInitializerError,
 * so the class cannot be used.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class TinkConfigs {

    /**
     * Static fields run in source order, so these eight are computed before the static block
     * below.
     */
    public static final String keyTemplateName1 = new ee().d();
    public static final String keyTemplateName2 = (new xe()).d();
    public static final String keyTemplateName3 = (new ff()).d();
    public static final String keyTemplateName4 = (new oe()).d();
    public static final String keyTemplateName5 = (new gt1()).d();
    public static final String keyTemplateName6 = (new mt1()).d();
    public static final String keyTemplateName7 = (new jx()).d();
    public static final String keyTemplateName8 = (new lk5()).d();

    @Deprecated
    public static final o53 defaultConfig;
    @Deprecated
    public static final o53 legacyConfig;
    @Deprecated
    public static final o53 fallbackConfig;

    /**
     * pd.e, f02.b, ee.p and xe.o always run, in this order; the six calls below depend on bo4.a().
     * The method is public, so it can also be called again after class loading.
     */
    public static void registerAllConfigs() {
        pd.e();
        f02.b();
        ee.p(true);


        xe.o(true);

        // the remaining managers are skipped when this check is true
        if (!bo4.a()) {
            oe.o(true);
            ff.p(true);
            jx.m(true);
            gt1.m(true);
            mt1.m(true);
            lk5.m(true);
        }

    }

    static {
        defaultConfig = o53.S();
        // legacyConfig and fallbackConfig hold the same instance as defaultConfig, not copies.
        legacyConfig = TinkConfigs.defaultConfig;
        fallbackConfig = TinkConfigs.legacyConfig;
        try {
            if (false) {
                throw (GeneralSecurityException) null;
            }
            initialize();
        } catch (GeneralSecurityException generalSecurityException) {
            // Wrapping the checked exception lets it escape the static initializer.
            throw new ExceptionInInitializerError(generalSecurityException);
        }
    }

    @Deprecated
    public static void initialize() {
        registerAllConfigs();
    }
}
