package com.samsung.android.samsungpay.gear.database.migration;

public class PlainEnDecoder extends AbsEnDecoder {
    public PlainEnDecoder(String key) {
        super(key);
    }

    @Override
    public String encryptWithProvider(String pinBlock) {
        return pinBlock;
    }

    @Override
    public String decryptWithProvider(String pinBlock) {
        return pinBlock;
    }
}
