package unnamed;

import com.google.crypto.tink.aead.AeadWrapper;

import java.security.GeneralSecurityException;

/**
 * What every AEAD configuration registers first: Tink's AEAD wrapper, which makes one AEAD out of
 * a keyset of the registered key types.
 */
public final class BaseConfig {

    public static void register() throws GeneralSecurityException {
        AeadWrapper.register();
    }
}
