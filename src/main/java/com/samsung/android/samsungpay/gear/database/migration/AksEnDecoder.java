package com.samsung.android.samsungpay.gear.database.migration;

import java.security.GeneralSecurityException;

import unnamed.KeystoreCipher;
import unnamed.WpLogger;

public class AksEnDecoder extends AbsEnDecoder {
    public AksEnDecoder(String key) {
        super(key);
    }

    @Override
    public String encryptWithProvider(String pinBlock) {
        try {
            return KeystoreCipher.encrypt(pinBlock);
        } catch (GeneralSecurityException e) {
            WpLogger.logDebug("AbsAksEnDecoder", "fail to encrypt with \n" + e.getMessage());
            return pinBlock;
        }
    }

    @Override
    public String decryptWithProvider(String pinBlock) {
        try {
            return KeystoreCipher.decrypt(pinBlock);
        } catch (GeneralSecurityException e) {
            WpLogger.logDebug("AbsAksEnDecoder", "fail to decrypt with \n" + e.getMessage());
            return pinBlock;
        }
    }
}
