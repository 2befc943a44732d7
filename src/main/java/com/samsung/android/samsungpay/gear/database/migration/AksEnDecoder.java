/*
 * Provider path backed by KeystoreCipher, taken when the AKS migration flag is on; the stored key
 * is not used here. On GeneralSecurityException it logs and returns the input unchanged.
 */
package com.samsung.android.samsungpay.gear.database.migration;

import java.security.GeneralSecurityException;

import unnamed.KeystoreCipher;
import unnamed.WpLogger;

public class AksEnDecoder extends AbsEnDecoder {
    public AksEnDecoder(String key) {
        super(key);
    }

    @Override
    public String encryptWithProvider(String value) {
        try {
            return KeystoreCipher.encrypt(value);
        } catch (GeneralSecurityException e) {
            WpLogger.logDebug("AbsAksEnDecoder", "fail to encrypt with \n" + e.getMessage());
            return value;
        }
    }

    /**
     * A decrypt failure hands back the ciphertext as is, so the caller receives encrypted text as
     * the value.
     */
    @Override
    public String decryptWithProvider(String value) {
        try {
            return KeystoreCipher.decrypt(value);
        } catch (GeneralSecurityException e) {
            WpLogger.logDebug("AbsAksEnDecoder", "fail to decrypt with \n" + e.getMessage());
            return value;
        }
    }
}
