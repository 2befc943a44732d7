/*
 * Provider path backed by JcaCipherHelper, taken when the AKS migration flag is on; the stored key
 * is not used here. On GeneralSecurityException it logs and returns the input unchanged.
 */
package com.samsung.android.samsungpay.gear.database.migration;

import java.security.GeneralSecurityException;

import unnamed.JcaCipherHelper;
import unnamed.WpLogger;

public class JcaEnDecoder extends AbsEnDecoder {
    public JcaEnDecoder(String key) {
        super(key);
    }

    @Override
    public String encryptWithProvider(String value) {
        try {
            return JcaCipherHelper.encrypt(value);
        } catch (GeneralSecurityException e) {
            WpLogger.logDebug("JcaEnDecoder", "fail to encrypt with \n" + e.getMessage());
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
            return JcaCipherHelper.decrypt(value);
        } catch (GeneralSecurityException e) {
            WpLogger.logDebug("JcaEnDecoder", "fail to decrypt with \n" + e.getMessage());
            return value;
        }
    }
}
