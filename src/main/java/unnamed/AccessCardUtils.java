/*
 * Helpers for access card records. They hash text with MD5, build an 8-character uid from the
 * stored gear CPLC value and the current time, copy the identifying fields of a card, build a
 * blank card, and report device support and a fixed retry limit.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.util.RSA;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class AccessCardUtils {
    public static final String TAG = "i6";

    public static byte[] md5Bytes(String text) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(text.getBytes(), 0, text.length());
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            WpLogger.logDebug(TAG, "No MD5 algorithm found: " + e.getMessage());
            // Rethrows as unchecked, so callers need no catch clause.
            throw new RuntimeException(e);
        }
    }

    public static String generateUid() {
        String gearInfoCplc = GearPreferences.getInstance().getGearInfoCplc();
        if (!TextUtils.isEmpty(gearInfoCplc)) {
            // Adding the current time makes each call hash a different text. The CPLC alone would
            // always give the same digest.
            return randomSubstring(RSA.bytesToHex(md5Bytes(gearInfoCplc + System.currentTimeMillis())));
        }
        WpLogger.logDebug(TAG, "cplc is null");
        // Returns an empty string, not null, when no CPLC is stored. A blank card made then gets
        // an empty uid.
        return "";
    }

    /**
     * Picks 8 characters at random positions, with repeats allowed, so the result is not a
     * contiguous substring. An empty text makes nextInt(0) throw IllegalArgumentException.
     */
    public static String randomSubstring(String text) {
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            sb.append(text.charAt(secureRandom.nextInt(text.length())));
        }
        return sb.toString();
    }

    public static AccessCard copyCardInfo(AccessCard accessCard) {
        AccessCard copy = new AccessCard();
        copy.setUid(accessCard.getUid());
        copy.setSak(accessCard.getSak());
        copy.setAtqa(accessCard.getAtqa());
        // The image type is reset to 0 rather than copied. Only uid, SAK and ATQA carry over.
        copy.setImageType(0);
        return copy;
    }

    public static AccessCard createBlankCard() {
        AccessCard accessCard = new AccessCard();
        String blankCardUid = AccessCardPreferences.getInstance().getBlankCardUid();
        // A stored blank uid is reused, so repeated calls describe the same blank card. A new uid
        // is generated only when none is stored.
        if (TextUtils.isEmpty(blankCardUid)) {
            blankCardUid = generateUid();
        }
        accessCard.setUid(blankCardUid);
        accessCard.setSak("08");
        accessCard.setAtqa("0400");
        accessCard.setImageName("access_card_style_blank");
        accessCard.setBlank(true);
        return accessCard;
    }

    public static boolean isSupportedDevice() {
        // Requires both the hardware check and the default card auto-select state.
        return isHardwareSupported() && CardPreferences.isDefaultCardAutoSelectState();
    }

    public static int getRetryLimit() {
        return 5;
    }

    public static boolean isPolicyAllowed() {
        return DeviceSupportUtils.isPolicyAllowed();
    }

    public static boolean isHardwareSupported() {
        return DeviceSupportUtils.isHardwareSupported();
    }
}
