package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.solaris.common.lockpolicy.SolarisLockActivity;

/**
 * Opens the lock screen that must be passed before a protected screen. The screen the user asked
 * for travels along as a pending intent and is opened by the lock screen once it is unlocked;
 * the result comes back under LOGIN_REQUEST_CODE.
 */
public class LockActivityLauncher {
    /** Request code the lock screen's result is delivered under. */
    public static final int LOGIN_REQUEST_CODE = 1358;
    public static final String EXTRA_AUTO_LOCK_PENDING_INTENT = "EXTRA_AUTO_LOCK_PENDING_INTENT";

    private static final LockActivityLauncher INSTANCE = new LockActivityLauncher();

    private LockActivityLauncher() {
    }

    public static LockActivityLauncher getInstance() {
        return INSTANCE;
    }

    private Intent createLockIntent(Context context, PendingIntent target) {
        Intent intent = new Intent(context, SolarisLockActivity.class);
        if (target != null) {
            intent.putExtra(EXTRA_AUTO_LOCK_PENDING_INTENT, target);
        }
        return intent;
    }

    public void launchFromFragment(Fragment fragment, PendingIntent target) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        fragment.startActivityForResult(createLockIntent(context, target), LOGIN_REQUEST_CODE);
        if (fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * From an activity the result comes back to it; from another context the lock screen is
     * opened in a new task.
     */
    public void launch(Context context, PendingIntent target) {
        Intent intent = createLockIntent(context, target);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
            activity.overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
