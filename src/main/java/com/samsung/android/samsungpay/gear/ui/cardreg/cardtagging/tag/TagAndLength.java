package com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag;

/**
 * One entry of a data object list such as the PDOL: a tag and the number of value bytes asked
 * for, without the value.
 */
public class TagAndLength {
    private final byte[] tag;
    private final int length;

    public TagAndLength(byte[] tag, int length) {
        this.tag = tag;
        this.length = length;
    }

    public byte[] getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return BytesUtils.toHexString(tag) + ":" + length;
    }
}
