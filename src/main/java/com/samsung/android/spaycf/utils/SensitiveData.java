/*
 * Keeps its own copy of a byte array until destroy zero-fills and drops it; after that, getData
 * throws IllegalStateException instead of returning the data.
 */
package com.samsung.android.spaycf.utils;

import java.util.Arrays;

import javax.security.auth.Destroyable;

public class SensitiveData implements Destroyable {
    private byte[] mData;
    private boolean isDestroyed = false;

    public SensitiveData(byte[] data) {
        if (data != null) {
            // Because of the clone, destroy zeroes only this copy and never the caller's array.
            mData = data.clone();
        }
    }

    @Override
    public void destroy() {
        if (mData != null) {
            Arrays.fill(mData, (byte) 0);
            mData = null;
        }
        isDestroyed = true;
    }

    public byte[] getData() {
        if (isDestroyed) {
            throw new IllegalStateException("data was destroyed");
        }
        return mData;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }
}
