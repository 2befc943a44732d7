/*
 * A single shared instance, obtained from getInstance, acts as an access token. requireAccess
 * throws GeneralSecurityException on null and otherwise returns its argument unchanged.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class SecretKeyAccess {
    public static final SecretKeyAccess INSTANCE = new SecretKeyAccess();

    public static SecretKeyAccess getInstance() {
        return INSTANCE;
    }

    public static SecretKeyAccess requireAccess(SecretKeyAccess access) throws GeneralSecurityException {
        if (access == null) {
            throw new GeneralSecurityException("SecretKeyAccess is required");
        }

        return access;
    }
}
