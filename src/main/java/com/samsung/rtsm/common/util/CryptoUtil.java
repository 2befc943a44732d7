package com.samsung.rtsm.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtil {
    /**
     * The key of one exchange session with the RTSM server: SHA-256 of the message time and the
     * session's UUID, as upper-case hex.
     */
    public static String generateSessionKey(String msgTime, String uuid) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((msgTime + uuid).getBytes(StandardCharsets.UTF_8));
            return ByteHelperUtil.toHexString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
