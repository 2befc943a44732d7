/*
 * Implements ICipher by passing both directions to AccessKeyCrypto with the same fixed key name. A
 * CryptoException is logged at debug level and is not rethrown.
 */
package com.samsung.android.samsungpay.gear.common.serverinterface.crypto;

import unnamed.AccessKeyCrypto;
import unnamed.CryptoException;
import unnamed.WpLogger;

/**
 * cipher class for server communication
 */
public class SxaCipher implements ICipher {
    @Override
    public String encryptString(String strPlainText) {
        // On failure this returns null, while decryptString returns an empty string, so callers
        // must handle both results.
        String encryptString = null;
        try {
            encryptString = AccessKeyCrypto.encrypt("DevicePolicySEED", strPlainText);
        } catch (CryptoException e) {
            WpLogger.logDebug("SxaCipher", "encryptString : " + e);
        }
        return encryptString;
    }

    @Override
    public String decryptString(String strEncrypted) {
        String decryptString = "";

        try {
            decryptString = AccessKeyCrypto.decrypt("DevicePolicySEED", strEncrypted);
        } catch (CryptoException e) {
            WpLogger.logDebug("SxaCipher", "decryptString : " + e);
        }
        return decryptString;
    }
}
