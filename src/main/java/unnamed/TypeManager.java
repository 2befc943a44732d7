package unnamed;

import com.google.crypto.tink.aead.XChaCha20Poly1305KeyManager;

import java.security.GeneralSecurityException;

/**
 * The XChaCha20-Poly1305 AEAD key type of Tink (the served library; the tree keeps copies of its
 * XChaCha20 cipher beside it). The type is not FIPS-approved, which is why ConfigHolder registers
 * it only when Tink is not restricted to FIPS algorithms.
 */
public final class TypeManager {

    /**
     * The type URL that keys of this type carry.
     */
    public String getIdentifier() {
        return XChaCha20Poly1305KeyManager.xChaCha20Poly1305Template().getTypeUrl();
    }

    /**
     * Registers the key type with Tink's registry; newKeyAllowed lets the registry make new keys of
     * it as well as use existing ones.
     */
    public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
        XChaCha20Poly1305KeyManager.register(newKeyAllowed);
    }
}
