package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.common.util.FeatureManage;

/**
 * "Report a problem": the app's logs are copied where the support app collects them, then the
 * support app (Samsung Members) opens; without it, its store page opens.
 */
public class ErrorReportLauncher {
    private static final String TAG = "ErrorReportLauncher";
    private static final String MEMBERS_PACKAGE = "com.samsung.android.voc";

    public static void launch(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LogDumpUtil.copyLogAsync(activity.getApplicationContext());
        Intent intent = null;
        if (FeatureManage.isSamsungMembersInstalled(activity)) {
            intent = activity.getPackageManager().getLaunchIntentForPackage(MEMBERS_PACKAGE);
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MEMBERS_PACKAGE));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WpLogger.logWarning(TAG, "no app to report with");
        }
    }
}
