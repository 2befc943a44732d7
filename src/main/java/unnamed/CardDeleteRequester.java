package unnamed;

import android.os.RemoteException;

import com.samsung.android.samsungpay.gear.payfw.ISspay;
import com.samsung.android.samsungpay.gear.payfw.ITokenDeleteCardCallback;

/**
 * Watch delete screen: after a card left the card store, asks the payment framework to delete its
 * token and, unless quiet, tells the other device which card went (by enrollment id).
 */
public class CardDeleteRequester {
    private static final String TAG = "CardDeleteRequester";

    public void requestDelete(String tokenId, String enrollmentId, boolean quiet) {
        ISspay service = PayFrameworkClient.getService();
        if (service == null) {
            AppLog.warn(TAG, "requestDelete() - payment framework not connected, token " + tokenId + " kept there");
        } else {
            try {
                int result = service.tokenDeleteCard(tokenId, new ITokenDeleteCardCallback.Stub() {
                });
                AppLog.info(TAG, "requestDelete() - tokenDeleteCard: " + result);
            } catch (RemoteException e) {
                AppLog.error(TAG, "requestDelete() - tokenDeleteCard failed", e);
            }
        }
        if (!quiet) {
            new CardDeleteReporter().report(enrollmentId);
        }
    }
}
