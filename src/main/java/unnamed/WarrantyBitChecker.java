package unnamed;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.payfw.Sspay;

/**
 * Reads the watch's warranty bit from the payment framework. A tripped bit (1) means payments
 * can no longer be trusted on this watch: the screens are told through WARRANTY_BIT_EXCEPTION and
 * show the blocking popup.
 */
public class WarrantyBitChecker {
    public static final String TAG = "WarrantyBitChecker";
    public static final String ACTION_WARRANTY_BIT_EXCEPTION = "com.samsung.android.samsungpay.gear.action.WARRANTY_BIT_EXCEPTION";
    private static final WarrantyBitChecker sInstance = new WarrantyBitChecker();

    public static WarrantyBitChecker getInstance() {
        return sInstance;
    }

    public void triggerCheck() {
        int status = Sspay.getInstance().getWarrantyBitStatus();
        AppLog.info(TAG, "warranty bit status: " + status);
        if (status == 1) {
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(ACTION_WARRANTY_BIT_EXCEPTION);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
