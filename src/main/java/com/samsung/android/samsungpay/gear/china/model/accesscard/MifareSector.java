/*
 * Models one sector as an index, an authorized flag, a key and a fixed array of BLOCK_COUNT
 * MifareBlock slots, and parcels them in that order. Empty slots stay null and pass through the
 * parcel as nulls.
 */
package com.samsung.android.samsungpay.gear.china.model.accesscard;

import android.os.Parcel;
import android.os.Parcelable;

public class MifareSector implements Parcelable {
    /**
     * Both constructors size the block array to 16, the same as this constant, and the block
     * accessors bound indexes by it.
     */
    public static final int BLOCK_COUNT = 16;

    private int sectorIndex;
    private boolean authorized;
    private byte[] key;

    private MifareBlock[] blocks;

    public static final Creator<MifareSector> CREATOR = new Creator<MifareSector>() {
        @Override
        public MifareSector createFromParcel(Parcel in) {
            return new MifareSector(in);
        }

        @Override
        public MifareSector[] newArray(int size) {
            return new MifareSector[size];
        }
    };

    public MifareSector(Parcel in) {
        this.sectorIndex = in.readInt();
        this.authorized = in.readByte() != 0;

        this.key = in.createByteArray();
        this.blocks = new MifareBlock[16];
        // readArray needs MifareBlock's class loader to rebuild the Parcelable entries. At most 16
        // are copied, so extra entries are dropped and missing ones stay null.
        Object[] values = in.readArray(MifareBlock.class.getClassLoader());
        if (values != null) {
            for (int i = 0; i < values.length && i < BLOCK_COUNT; i++) {
                this.blocks[i] = (MifareBlock) values[i];
            }
        }
    }

    public MifareSector() {
        setSectorIndex(-1);
        setAuthorized(false);
        setKey(null);

        this.blocks = new MifareBlock[16];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sectorIndex);
        // Written as a single byte and read back as true for any non-zero byte.
        dest.writeByte((byte) (this.authorized ? 1 : 0));

        dest.writeByteArray(this.key);

        dest.writeArray(this.blocks);
    }

    public boolean getAuthorized() {
        return this.authorized;
    }

    /**
     * Only the upper bound is checked: an index of 16 or more returns null, while a negative index
     * throws ArrayIndexOutOfBoundsException.
     */
    public MifareBlock getBlock(int blockIndex) {
        if (blockIndex >= BLOCK_COUNT) {
            return null;
        }

        return this.blocks[blockIndex];
    }

    public byte[] getKey() {
        return this.key;
    }

    public int getSectorIndex() {
        return this.sectorIndex;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public void setBlock(int index, MifareBlock block) {
        if (index >= BLOCK_COUNT) {
            return;
        }

        this.blocks[index] = block;
    }

    /**
     * The buffer is allocated only when none is held, so the first non-null key sets its length
     * and later keys are copied into it. Null drops the buffer and lets the next key size a new
     * one.
     */
    public void setKey(byte[] keyBin) {
        if (keyBin == null) {
            this.key = null;
            return;
        }

        if (this.key == null) {
            this.key = new byte[keyBin.length];
        }

        System.arraycopy(keyBin, 0, this.key, 0, keyBin.length);
    }

    public void setSectorIndex(int sectorIndex) {
        this.sectorIndex = sectorIndex;
    }
}
