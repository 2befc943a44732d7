/*
 * Starts two activities of this app by class name from any context: one through a deep-link URI
 * that carries a start action, and one for remote payment.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SamsungPayLauncher {

    public static void launchFromGearManager(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context,"com.samsung.android.samsungpay.gear.DeeplinkReceiverActivity"));
        intent.setData(Uri.parse("gearsamsungpay://launch?action=start_from_gearmanager"));
        // The context may not be an Activity, and startActivity from a non-Activity context needs
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchRemotePayment(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context,"com.samsung.android.samsungpay.gear.ui.independent.RemotePaymentActivity"));
        // SINGLE_TOP reuses an instance already on top instead of stacking another; the next flag
        // keeps it out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
