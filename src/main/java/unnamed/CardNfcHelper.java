package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;

/**
 * The phone's NFC reader as the access card copy uses it: while the add screen is in front, door
 * card tags held to the phone are delivered to that screen instead of to other apps.
 */
public class CardNfcHelper {
    public static final String TAG = "CardNfcHelper";

    public static volatile CardNfcHelper instance;

    /** Null on a phone without NFC. */
    public final NfcAdapter nfcAdapter;

    public CardNfcHelper(Context context) {
        nfcAdapter = NfcAdapter.getDefaultAdapter(context.getApplicationContext());
    }

    public static CardNfcHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CardNfcHelper.class) {
                if (instance == null) {
                    instance = new CardNfcHelper(context);
                }
            }
        }
        return instance;
    }

    /** The tag the intent was started for, or null when it carries none. */
    public Tag getCardTag(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }

    public boolean isNfcEnabled() {
        boolean enabled = nfcAdapter != null && nfcAdapter.isEnabled();
        WpLogger.logVerbose(TAG, "isNfcEnabled: " + enabled);
        return enabled;
    }

    /**
     * Called when the screen goes to the background: the reader is given back to the system, so
     * tags reach their usual handlers again.
     */
    public void enableNfc(Activity activity) {
        if (nfcAdapter == null) {
            return;
        }
        try {
            nfcAdapter.disableForegroundDispatch(activity);
        } catch (IllegalStateException e) {
            WpLogger.logDebug(TAG, "enableNfc: " + e);
        }
    }

    /**
     * Sends every MIFARE Classic / NFC-A tag found while the activity is in front to the pending
     * intent (the activity itself).
     */
    public void enableNfcDispatch(Activity activity, PendingIntent pendingIntent) {
        if (nfcAdapter == null) {
            WpLogger.logDebug(TAG, "enableNfcDispatch: no NFC");
            return;
        }
        IntentFilter[] filters = new IntentFilter[] {
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        };
        String[][] techLists = new String[][] {
                new String[] {MifareClassic.class.getName()},
                new String[] {NfcA.class.getName()}
        };
        try {
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, techLists);
        } catch (IllegalStateException e) {
            WpLogger.logDebug(TAG, "enableNfcDispatch: " + e);
        }
    }
}
