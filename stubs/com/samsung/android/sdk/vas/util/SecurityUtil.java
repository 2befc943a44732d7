// Stand-in for the VAS log SDK's SecurityUtil (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the values the log server reads (device token, sid, body): AES in CBC mode with the
 * first 16 bytes of the key as key and IV, written as URL-safe Base64 on one line.
 */
public class SecurityUtil {
    private static final int KEY_LENGTH = 16;

    public static String encode(String str, String key)
            throws GeneralSecurityException, UnsupportedEncodingException {
        if (str == null) {
            return null;
        }
        if (key == null || key.getBytes("UTF-8").length < KEY_LENGTH) {
            throw new InvalidKeyException("key shorter than " + KEY_LENGTH + " bytes");
        }
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), KEY_LENGTH);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
