/*
 * Pairs a block index with its byte data and carries both through a Parcel as an int followed by a
 * byte array.
 */
package com.samsung.android.samsungpay.gear.china.model.accesscard;

import android.os.Parcel;
import android.os.Parcelable;

public class MifareBlock implements Parcelable {
    private int blockIndex;
    private byte[] data;

    public static final Creator<MifareBlock> CREATOR = new Creator<MifareBlock>() {
        @Override
        public MifareBlock createFromParcel(Parcel in) {
            return new MifareBlock(in);
        }

        @Override
        public MifareBlock[] newArray(int size) {
            return new MifareBlock[size];
        }
    };

    public MifareBlock(Parcel in) {
        this.blockIndex = in.readInt();

        this.data = in.createByteArray();
    }

    /**
     * The index starts at -1 until setBlockIndex is called.
     */
    public MifareBlock(byte[] data) {
        setBlockIndex(-1);
        setData(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.blockIndex);

        dest.writeByteArray(this.data);
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    /**
     * Keeps a private copy, so later changes to the caller's array do not reach this block. Null
     * clears the data, and a null written to a parcel reads back as null.
     */
    public void setData(byte[] dataBin) {
        if (dataBin == null) {
            this.data = null;
            return;
        }

        this.data = new byte[dataBin.length];
        System.arraycopy(dataBin, 0, this.data, 0, dataBin.length);
    }
}
