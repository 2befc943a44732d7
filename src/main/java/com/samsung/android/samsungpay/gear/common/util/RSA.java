/*
 * Wraps RSA with PKCS#1 padding, plus HMAC-SHA256 and SHA-256, for string payloads. Ciphertext
 * travels as uppercase hex: encryptWithKey writes it through bytesToHex and appendHexByte, and
 * decryptWithKey reads it back through hexToBytes. The public-key variants first build a key from
 * X.509-encoded bytes and then delegate. Most failures are logged and turned into null or an empty
 * result rather than thrown.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.Logger2;

public class RSA {
    private static final String TAG = "RSA";
    /**
     * RSA here works on a single block, so a plaintext longer than the key size in bytes minus 11
     * makes doFinal fail, which surfaces as null.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * enc must be hex as bytesToHex writes it. Any failure,
     * such as bad padding or a wrong key, returns null.
     */
    @SuppressLint({"GetInstance"})
    public static String decryptWithKey(Key key, String enc) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainBytes = cipher.doFinal(hexToBytes(enc));
            return new String(plainBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger2.logDebug(TAG, "decrypt - ERROR: " + e);
            return null;
        }
    }

    public static String decryptWithPublicKey(byte[] publicKeyEnc, String enc) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // A key-parsing error is caught here and a decryption error inside decryptWithKey, and
            // both end as null.
            return decryptWithKey(keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyEnc)), enc);
        } catch (Exception e) {
            Logger2.logDebug(TAG, "decryptWithPublicKey - ERROR: " + e);
            return null;
        }
    }

    public static String encryptWithKey(Key key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The output is uppercase hex, and any failure,
            // including a null plain string, returns null.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return bytesToHex(encryptedBytes);
        } catch (Exception e) {
            Logger2.logDebug(TAG, "encrypt - ERROR: " + e);
            return null;
        }
    }

    public static String encryptWithPublicKey(byte[] publicKeyEnc, String msg) {
        KeyFactory keyFactory;
        PublicKey key;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyEnc));
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            Logger2.logDebug(TAG, "encryptWithPublicKey - ERROR: " + e);
            key = null;
        }
        // A key that cannot be built gives "" here, whereas a failed encryption in encryptWithKey
        // gives null. Exceptions other than the two caught above reach the caller.
        if (key == null) {
            return "";
        }
        return encryptWithKey(key, msg);
    }

    public static byte[] hmacSha256(byte[] secret, byte[] msg) throws InvalidKeyException {
        Mac hmacSha256;
        try {
            hmacSha256 = Mac.getInstance("HmacSHA256");
        } catch (NoSuchAlgorithmException e) {
            Logger2.logDebug(TAG, "getHmacHash - ERROR: " + e);
            hmacSha256 = null;
        }
        SecretKeySpec secretKey = new SecretKeySpec(secret, "HmacSHA256");
        // A missing HMAC algorithm yields an empty array instead of a hash. An invalid key still
        // throws InvalidKeyException to the caller.
        if (hmacSha256 == null) {
            return "".getBytes(StandardCharsets.UTF_8);
        }
        hmacSha256.init(secretKey);
        return hmacSha256.doFinal(msg);
    }

    public static String getParamHash(String param) throws NoSuchAlgorithmException {
        // An empty or null param gives "" without any hashing.
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        String paramHash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest("SYAAMPSGUN".getBytes(StandardCharsets.UTF_8));
            // The HMAC key is the hex text of a SHA-256 digest of a fixed literal. BigInteger
            // reads the digest as a signed number, so the text may start with '-' and has no
            // leading zeros.
            BigInteger biginteger = new BigInteger(digest);
            String message = biginteger.toString(16);
            byte[] digest2 = hmacSha256(message.getBytes(StandardCharsets.UTF_8), param.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line. An invalid key leaves the result "".
            paramHash = Base64.encodeToString(digest2, Base64.NO_WRAP);
        } catch (InvalidKeyException ive) {
            Logger2.logDebug(TAG, "getParamHash - ERROR: " + ive);
        }
        return paramHash;
    }

    public static byte[] hexToBytes(String hexString) {
        // Each pair of characters becomes one byte: "0AFF" gives 0x0A and then 255 as a byte,
        // which is -1. An odd trailing character is ignored, and a non-hex pair throws
        // NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int index = i * 2;
            result[i] = Integer.valueOf(hexString.substring(index, index + 2), 16).byteValue();
        }
        return result;
    }

    public static String bytesToHex(byte[] hexBytes) {
        if (hexBytes == null) {
            return "";
        }
        // The buffer holds exactly two characters per byte.
        StringBuffer sb = new StringBuffer(hexBytes.length * 2);
        for (byte hexByte : hexBytes) {
            appendHexByte(sb, hexByte);
        }
        return sb.toString();
    }

    public static void appendHexByte(StringBuffer sb, byte hexByte) {
        // The mask after the shift removes the sign extension of negative bytes. For (byte) 0xAB,
        // which is -85, -85 >> 4 is -6 and -6 & 15 is 10, giving 'A'; then -85 & 15 is 11, giving
        // 'B'.
        sb.append("0123456789ABCDEF".charAt((hexByte >> 4) & 15));
        sb.append("0123456789ABCDEF".charAt(hexByte & 15));
    }
}
