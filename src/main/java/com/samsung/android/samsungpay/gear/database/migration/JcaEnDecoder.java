package com.samsung.android.samsungpay.gear.database.migration;

import java.security.GeneralSecurityException;

import unnamed.JcaCipherHelper;
import unnamed.WpLogger;

public class JcaEnDecoder extends AbsEnDecoder {
    public JcaEnDecoder(String key) {
        super(key);
    }

    @Override
    public String encryptWithProvider(String pinBlock) {
        try {
            return JcaCipherHelper.encrypt(pinBlock);
        } catch (GeneralSecurityException e) {
            WpLogger.logDebug("JcaEnDecoder", "fail to encrypt with \n" + e.getMessage());
            return pinBlock;
        }
    }

    @Override
    public String decryptWithProvider(String pinBlock) {
        try {
            return JcaCipherHelper.decrypt(pinBlock);
        } catch (GeneralSecurityException e) {
            WpLogger.logDebug("JcaEnDecoder", "fail to decrypt with \n" + e.getMessage());
            return pinBlock;
        }
    }
}
