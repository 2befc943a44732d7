/*
 * Provider path that returns values unchanged; when the flag is off, encrypt and decrypt still use
 * the legacy key-based crypto.
 */
package com.samsung.android.samsungpay.gear.database.migration;

public class PlainEnDecoder extends AbsEnDecoder {
    public PlainEnDecoder(String key) {
        super(key);
    }

    @Override
    public String encryptWithProvider(String value) {
        return value;
    }

    @Override
    public String decryptWithProvider(String value) {
        return value;
    }
}
