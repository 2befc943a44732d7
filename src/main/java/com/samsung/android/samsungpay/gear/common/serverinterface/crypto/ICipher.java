package com.samsung.android.samsungpay.gear.common.serverinterface.crypto;

/**
 * encryption interface
 */
public interface ICipher {
    /**
     * string encryption method
     * @param strPlainText string will be encrypted
     * @return encryption string
     */
    String encryptString(String strPlainText);

    /**
     * string decryption
     * @param strEncrypted string will be decrypted
     * @return decryption string
     */
    String decryptString(String strEncrypted);
}
