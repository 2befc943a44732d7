/*
 * Structure holding one key and one value as two fixed-size blobs, each registered through inner.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc;

public class KeyValPair extends TAStruct {
    public static final String TAG = "KeyValPair";
    public Blob key;
    public Blob value;

    public KeyValPair(int keySize, int valueSize) {
        key = inner(new Blob(keySize));
        value = inner(new Blob(valueSize));
    }

    public byte[] getKey() {
        return key.getData();
    }

    public byte[] getValue() {
        return value.getData();
    }


    /**
     * Ignores the call and keeps the previous contents when the key is null or empty or the value
     * is null; an empty value is still stored.
     */
    public void setData(byte[] key, byte[] value) {
        if (key == null || key.length == 0 || value == null) {
            return;
        }
        this.key.setData(key);
        this.value.setData(value);
    }
}
