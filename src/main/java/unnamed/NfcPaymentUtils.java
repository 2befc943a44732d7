package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;

/**
 * NFC payment settings of the watch: whether this app's payment service is the default payment
 * app.
 */
public class NfcPaymentUtils {

    public static boolean getDefaultPayAppState(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null) {
            return false;
        }
        CardEmulation cardEmulation = CardEmulation.getInstance(adapter);
        return cardEmulation.isDefaultServiceForCategory(new ComponentName(context, Constants.PAYMENT_SERVICE_CLASS),
                CardEmulation.CATEGORY_PAYMENT);
    }
}
