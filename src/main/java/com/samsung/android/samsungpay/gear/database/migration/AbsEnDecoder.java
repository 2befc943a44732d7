package com.samsung.android.samsungpay.gear.database.migration;

import unnamed.AccessKeyCrypto;
import unnamed.CryptoException;
import unnamed.FeatureFlags2;
import unnamed.WpLogger;

public abstract class AbsEnDecoder {
    public final String key;

    public abstract String decryptWithProvider(String str);

    public abstract String encryptWithProvider(String str);

    public AbsEnDecoder(String key) {
        this.key = key;
    }

    public String encrypt(String pinBlock) {
        return isAksMigrationSupported() ? encryptWithProvider(pinBlock) : encryptLegacy(pinBlock);
    }

    public String decrypt(String pinBlock) {
        return isAksMigrationSupported() ? decryptWithProvider(pinBlock) : decryptLegacy(pinBlock);
    }

    public boolean isAksMigrationSupported() {
        return FeatureFlags2.supportAKSMigration();
    }

    public String encryptLegacy(String pinBlock) {
        try {
            return AccessKeyCrypto.encrypt(this.key, pinBlock);
        } catch (CryptoException e) {
            WpLogger.logDebug("AbsEnDecoder", "encryption was failed \n " + e.getMessage());
            return pinBlock;
        }
    }

    public String decryptLegacy(String pinBlock) {
        try {
            return AccessKeyCrypto.decrypt(this.key, pinBlock);
        } catch (CryptoException e) {
            WpLogger.logDebug("AbsEnDecoder", "decryption was failed \n " + e.getMessage());
            return pinBlock;
        }
    }
}
