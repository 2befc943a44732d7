package unnamed;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.ui.cardmgr.receipt.SpayPayCardReceiptActivity;

/**
 * Leaves a receipt opened from a payment notification: the home screen comes back on top of the
 * task with the receipt's card selected, and the receipt closes.
 */
public class ExitHelper {

    public static void exit(SpayPayCardReceiptActivity activity) {
        Intent intent = new Intent(activity, ActivityRegistry.getInstance().spayMainActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (activity.cardInfo != null) {
            intent.putExtra(NotiPushKeys.enrollmentIdKey, activity.cardInfo.enrollmentId);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
