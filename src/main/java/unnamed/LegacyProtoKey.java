/*
 * Keeps an ns2 only after a(...) has checked the given SecretKeyAccess; if that check throws, the
 * constructor fails before the field is set.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class LegacyProtoKey extends xr1 {

    public final ns2 a_4;

    public LegacyProtoKey(ns2 ns, SecretKeyAccess mi) throws GeneralSecurityException {
        a(ns, mi);

        this.a_4 = ns;

    }

    public static void a(final ns2 key, final SecretKeyAccess access) throws GeneralSecurityException
    {
        // Only the ASYMMETRIC_PRIVATE and SYMMETRIC values of key.d() call requireAccess; every
        // other value returns without a check.
        switch (key.d())
        {
            default:
                return;


            case ASYMMETRIC_PRIVATE:
                SecretKeyAccess.requireAccess(access);
                return;


            case SYMMETRIC:
                SecretKeyAccess.requireAccess(access);
                break;
        }
    }

}
