package com.samsung.android.spaycf.core.wsm;

/**
 * Data encrypted for the watch, with the id of the key it was encrypted under.
 */
public class WsmEncryptionResponseData {
    private final String id;
    private final byte[] data;

    public WsmEncryptionResponseData(String id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public byte[] getData() {
        return data;
    }
}
