/*
 * Decrypts hex-encoded AES/CBC/PKCS5Padding ciphertext, taking both the key and the IV from the
 * app's first signing certificate. It also produces lowercase hex SHA-256 digests of strings.
 * decode gets its key material from getSignature and turns its input into bytes with
 * toByteFromHex. In decode, errors are printed and returned as null rather than thrown.
 */
package com.samsung.android.sdk.smp.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {
    final static private String TAG = SecurityUtil.class.getSimpleName();
    final static private int KEY_LENGTH = 16;
    final static private int IV_LENGTH = 16;
    final static private String TRANSFORMATION = "AES/CBC/PKCS5Padding";


    /**
     * Null or empty input is returned unchanged. The key is certificate bytes 0–15 and the IV is
     * bytes 16–31, so the encoded certificate must be at least 32 bytes long. A shorter
     * certificate, a missing package, bad hex or bad padding all land in the catch and give null.
     */
    public static String decode(Context context, String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            return cipherText;
        }
        String ret = null;
        try {
            byte[] keyBytes = null;
            byte[] ivBytes = null;
            byte[] secretKey = null;
            secretKey = getSignature(context);
            keyBytes = new byte[KEY_LENGTH];
            ivBytes = new byte[IV_LENGTH];
            System.arraycopy(secretKey, 0, keyBytes, 0, KEY_LENGTH);
            System.arraycopy(secretKey, IV_LENGTH, ivBytes, 0, IV_LENGTH);

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] result = cipher.doFinal(toByteFromHex(cipherText));
            ret = new String(result, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only signatures[0] is used. If the package is not found the result is null, which makes the
     * arraycopy in decode throw, so decode returns null.
     */
    private static byte[] getSignature(Context context) {
        byte[] signature = null;
        try {
            PackageInfo packageInfoCompat = PackageManagerUtil.getPackageInfo(
                    context, context.getPackageName(), PackageManager.GET_SIGNATURES);
            signature = packageInfoCompat.signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Each byte becomes two hex digits, giving 64 characters. %x prints a negative byte as its
     * unsigned value, so -1 gives "ff".
     */
    public static String makeSHA256Hash(String base) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes(StandardCharsets.UTF_8));
            StringBuffer hexString = new StringBuffer();

            for (byte aHash : hash) {
                hexString.append(String.format("%02x", aHash));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            String exception = e.toString();
            SmpLog.e(TAG, "error while hashing. " + exception);
            return null;
        }

    }

    /**
     * Reads two hex digits per byte: "0aff" gives {0x0a, (byte) 0xff}, because parseShort returns
     * 255 and the cast wraps it to -1. A trailing odd digit is ignored, and a pair that is not hex
     * throws NumberFormatException.
     */
    private static byte[] toByteFromHex(String hexString) {
        if (hexString == null) {
            return null;
        }

        final int length = hexString.length() / 2;
        final byte[] bytes = new byte[length];

        for (int i = 0; i < length; i++) {
            final int position = i * 2;
            bytes[i] = (byte) Short.parseShort(hexString.substring(position, position + 2), 16);
        }

        return bytes;
    }
}
