package com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag;

import java.util.Locale;

/**
 * Conversions between bytes and the hex text the card data is handled in.
 */
public final class BytesUtils {

    private BytesUtils() {
    }

    /**
     * Upper-case hex without separators, e.g. {0x9F, 0x38} gives "9F38". Null gives "".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Upper-case hex with a space after each byte, for logs, e.g. "90 00 ". Null gives "".
     */
    public static String toDisplayString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02X ", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The bytes as an unsigned big-endian number, e.g. {0x01, 0x02} gives 258.
     */
    public static int toInt(byte[] bytes) {
        int value = 0;
        if (bytes != null) {
            for (byte b : bytes) {
                value = (value << 8) | (b & 0xFF);
            }
        }
        return value;
    }

    /**
     * Hex text to bytes; spaces are ignored and an odd digit count gets a leading 0.
     */
    public static byte[] fromHexString(String hex) {
        String text = hex == null ? "" : hex.replace(" ", "");
        if (text.length() % 2 != 0) {
            text = "0" + text;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
