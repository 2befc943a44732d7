package com.samsung.android.samsungpay.gear.payfw.tzsvc;

import java.util.Arrays;

/**
 * A byte buffer of fixed capacity inside a TA struct: a 4-byte length followed by the data area.
 * setData keeps at most the capacity; getData returns the bytes set so far.
 */
public class Blob extends TAStruct {
    private final int mCapacity;
    private byte[] mData = new byte[0];

    public Blob(int capacity) {
        mCapacity = capacity;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        if (data == null) {
            mData = new byte[0];
            return;
        }
        if (data.length > mCapacity) {
            throw new IllegalArgumentException("data of " + data.length + " bytes exceeds blob capacity " + mCapacity);
        }
        mData = Arrays.copyOf(data, data.length);
    }

    public int getCapacity() {
        return mCapacity;
    }

    @Override
    public int size() {
        return 4 + mCapacity;
    }
}
