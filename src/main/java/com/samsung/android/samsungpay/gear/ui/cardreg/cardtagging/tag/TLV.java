package com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag;

/**
 * One tag-length-value data object of a card answer, for a known tag.
 */
public class TLV {
    private final EmvTags tag;
    private final int length;
    private final byte[] valueBytes;

    public TLV(EmvTags tag, int length, byte[] valueBytes) {
        this.tag = tag;
        this.length = length;
        this.valueBytes = valueBytes;
    }

    public EmvTags getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    public byte[] getValueBytes() {
        return valueBytes;
    }
}
