/*
 * Encrypts and decrypts strings, choosing on each call between a subclass provider and legacy
 * key-based crypto according to the AKS migration feature flag. Every failure is logged and the
 * input is returned unchanged, so the result alone does not show whether the operation succeeded.
 */
package com.samsung.android.samsungpay.gear.database.migration;

import unnamed.AccessKeyCrypto;
import unnamed.CryptoException;
import unnamed.FeatureFlags2;
import unnamed.WpLogger;

public abstract class AbsEnDecoder {
    /**
     * Used only by the legacy path; the provider methods never read it.
     */
    public final String key;

    public abstract String decryptWithProvider(String value);

    public abstract String encryptWithProvider(String value);

    public AbsEnDecoder(String key) {
        this.key = key;
    }

    public String encrypt(String value) {
        return isAksMigrationSupported() ? encryptWithProvider(value) : encryptLegacy(value);
    }

    public String decrypt(String value) {
        return isAksMigrationSupported() ? decryptWithProvider(value) : decryptLegacy(value);
    }

    /**
     * Read on every call, so a flag change switches the path for all later encrypt and decrypt
     * calls.
     */
    public boolean isAksMigrationSupported() {
        return FeatureFlags2.supportAKSMigration();
    }

    public String encryptLegacy(String value) {
        try {
            return AccessKeyCrypto.encrypt(this.key, value);
        } catch (CryptoException e) {
            WpLogger.logDebug("AbsEnDecoder", "encryption was failed \n " + e.getMessage());
            return value;
        }
    }

    public String decryptLegacy(String value) {
        try {
            return AccessKeyCrypto.decrypt(this.key, value);
        } catch (CryptoException e) {
            WpLogger.logDebug("AbsEnDecoder", "decryption was failed \n " + e.getMessage());
            return value;
        }
    }
}
