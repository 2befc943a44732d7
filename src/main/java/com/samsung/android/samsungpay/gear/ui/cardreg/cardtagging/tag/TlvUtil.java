package com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads BER-TLV data as cards answer it (EMV Book 3 annex B). A tag continues over the next bytes
 * when its low five bits are all set, and each following byte with the top bit set; a length of
 * 0x81 or 0x82 is followed by one or two length bytes. Constructed data objects (bit 6 of the
 * first tag byte) are searched inside. A trailing status word (90 00 etc.) and padding bytes 00
 * or FF between objects are skipped.
 */
public final class TlvUtil {

    private TlvUtil() {
    }

    /** Reading position within a byte array. */
    private static final class Cursor {
        final byte[] data;
        int pos;
        final int end;

        Cursor(byte[] data, int pos, int end) {
            this.data = data;
            this.pos = pos;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }
    }

    private static byte[] readTag(Cursor c) {
        int start = c.pos;
        int first = c.data[c.pos++] & 0xFF;
        if ((first & 0x1F) == 0x1F) {
            while (c.hasMore() && (c.data[c.pos++] & 0x80) != 0) {
                // the tag goes on
            }
        }
        return Arrays.copyOfRange(c.data, start, c.pos);
    }

    /**
     * -1 when the length bytes run past the end.
     */
    private static int readLength(Cursor c) {
        if (!c.hasMore()) {
            return -1;
        }
        int first = c.data[c.pos++] & 0xFF;
        if (first < 0x80) {
            return first;
        }
        int count = first & 0x7F;
        if (count > 3 || c.pos + count > c.end) {
            return -1;
        }
        int length = 0;
        for (int i = 0; i < count; i++) {
            length = (length << 8) | (c.data[c.pos++] & 0xFF);
        }
        return length;
    }

    private static boolean isConstructed(byte[] tag) {
        return (tag[0] & 0x20) != 0;
    }

    /**
     * Collects, in order, every object with one of the tags, looking inside constructed objects.
     */
    private static void collect(byte[] data, int start, int end, List<EmvTags> wanted, List<TLV> out) {
        Cursor c = new Cursor(data, start, end);
        while (c.hasMore()) {
            int b = data[c.pos] & 0xFF;
            if (b == 0x00 || b == 0xFF) {
                c.pos++;
                continue;
            }
            byte[] tag = readTag(c);
            int length = readLength(c);
            if (length < 0 || c.pos + length > end) {
                return;
            }
            EmvTags known = EmvTags.find(tag);
            if (known != null && wanted.contains(known)) {
                out.add(new TLV(known, length, Arrays.copyOfRange(data, c.pos, c.pos + length)));
            } else if (isConstructed(tag)) {
                collect(data, c.pos, c.pos + length, wanted, out);
            }
            c.pos += length;
        }
    }

    /**
     * Every object with one of the tags, in the order they appear. Null data gives an empty list.
     */
    public static List<TLV> getTlvs(byte[] data, EmvTags... tags) {
        List<TLV> out = new ArrayList<>();
        if (data != null && tags != null) {
            collect(data, 0, data.length, Arrays.asList(tags), out);
        }
        return out;
    }

    /**
     * The value of the first object found with one of the tags, or null.
     */
    public static byte[] getValue(byte[] data, EmvTags... tags) {
        List<TLV> found = getTlvs(data, tags);
        return found.isEmpty() ? null : found.get(0).getValueBytes();
    }

    /**
     * The entries of a data object list (tags with lengths, no values). Null gives null.
     */
    public static List<TagAndLength> parseTagAndLength(byte[] dol) {
        if (dol == null) {
            return null;
        }
        List<TagAndLength> list = new ArrayList<>();
        Cursor c = new Cursor(dol, 0, dol.length);
        while (c.hasMore()) {
            byte[] tag = readTag(c);
            int length = readLength(c);
            if (length < 0) {
                break;
            }
            list.add(new TagAndLength(tag, length));
        }
        return list;
    }

    /**
     * The number of value bytes a data object list asks for in all; null gives 0.
     */
    public static int getLength(List<TagAndLength> list) {
        int length = 0;
        if (list != null) {
            for (TagAndLength tagAndLength : list) {
                length += tagAndLength.getLength();
            }
        }
        return length;
    }

    /**
     * The two arrays one after the other.
     */
    public static byte[] combine(byte[] first, byte[] second) {
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
