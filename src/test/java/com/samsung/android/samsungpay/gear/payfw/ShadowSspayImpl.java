/*
 * Stand-in for the watch's payment framework device behind SspayImpl (the native library
 * sspay-service-jni and the trusted applications it drives): no native library is loaded; the
 * framework is up once it is given an existing data directory, the HCE session follows the
 * activate/deactivate calls, and each command APDU is answered from the command itself (SELECT of
 * the payment environment 2PAY.SYS.DDF01 → 9000, SELECT of another AID → 6A82, other commands →
 * 6D00, anything outside an HCE session → 6985); a card list sync answers with the listed
 * tokens it holds no card for (a fresh device holds none; `cards` are those the phone's card sync
 * installed); pay mode starts only for a card it holds and lasts until stopPay; a deleted token
 * leaves it. One device per test JVM.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@Implements(SspayImpl.class)
public class ShadowSspayImpl {
    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);

    public static String dataDir;
    public static boolean initialized;
    public static boolean hceSession;
    public static int timeChanges;
    public static String[] lastSyncedTokens;
    public static final Set<String> cards = new HashSet<>();
    public static String payModeCard;

    @Resetter
    public static void reset() {
        dataDir = null;
        initialized = false;
        hceSession = false;
        timeChanges = 0;
        lastSyncedTokens = null;
        cards.clear();
        payModeCard = null;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the device's libraries are not loaded; this stand-in answers instead
    }

    @Implementation
    protected boolean initialize(String dir, String efsDir, AssetManager assets) {
        initialized = dir != null && new File(dir).isDirectory();
        dataDir = initialized ? dir : null;
        return initialized;
    }

    @Implementation
    protected int deinitialize() {
        initialized = false;
        hceSession = false;
        return 0;
    }

    @Implementation
    protected int onHceActivated() {
        hceSession = true;
        return 0;
    }

    @Implementation
    protected int onHceDeactivated() {
        hceSession = false;
        return 0;
    }

    @Implementation
    protected void onSystemTimeChanged() {
        timeChanges++;
    }

    @Implementation
    protected int syncCardList(String[] tokenIds, ISyncCardListCallback callback) throws android.os.RemoteException {
        lastSyncedTokens = tokenIds;
        callback.onComplete(0, String.join(",", Arrays.stream(tokenIds).filter(t -> !cards.contains(t)).toArray(String[]::new)));
        return 0;
    }

    @Implementation
    protected int startPayForCard(String tokenId, IStartPayForCardCallback callback) throws android.os.RemoteException {
        SspayErrorE result = cards.contains(tokenId) ? SspayErrorE.SSPAY_ERROR_NONE : SspayErrorE.SSPAY_ERROR_NO_DATA_FOUND;
        if (result == SspayErrorE.SSPAY_ERROR_NONE) {
            payModeCard = tokenId;
        }
        callback.onComplete(result.getValue());
        return result.getValue();
    }

    @Implementation
    protected int stopPay() {
        payModeCard = null;
        return 0;
    }

    @Implementation
    protected int tokenDeleteCard(String tokenId, ITokenDeleteCardCallback callback) {
        return (cards.remove(tokenId) ? SspayErrorE.SSPAY_ERROR_NONE : SspayErrorE.SSPAY_ERROR_NO_DATA_FOUND).getValue();
    }

    @Implementation
    protected byte[] processCommandApdu(byte[] apdu) {
        if (!initialized || !hceSession || apdu == null || apdu.length < 4) {
            return new byte[]{0x69, (byte) 0x85};
        }
        if (apdu[1] == (byte) 0xA4 && apdu[2] == 0x04 && apdu.length >= 5) {
            int lc = apdu[4] & 0xFF;
            byte[] aid = Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + lc));
            return Arrays.equals(aid, PPSE) ? new byte[]{(byte) 0x90, 0x00} : new byte[]{0x6A, (byte) 0x82};
        }
        return new byte[]{0x6D, 0x00};
    }
}
