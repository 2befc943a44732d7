/*
 * Holds back screen starts while the host requires a lock and the device has no secure lock
 * screen. interceptIntent returns a lock-screen intent in place of the given one and keeps the
 * original with its request code and options. notifyUnlocked starts the kept intent once and
 * clears it; it is called directly, or by handleActivityResult on an OK result for the kept
 * request code. Nothing is held before start(), and release() drops the activity, the lock and any
 * kept intent.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.app.common.lockpolicy.LockActivity;
import com.samsung.android.samsungpay.gear.app.common.lockpolicy.LockInterface;

/**
 * Sits between a watch screen and the screens it starts: while the host needs the screen lock
 * and the watch has none, a start opens the lock screen instead and the intent is kept until the
 * watch is unlocked (notifyUnlocked, or an OK result for the kept request).
 */
public class ActivityDelegate {
    public static final String TAG = "ActivityDelegate";

    private Activity mActivity;
    private LockInterface mLock;
    private boolean mStarted;
    private Intent mPendingIntent;
    /**
     * -1 means no request code, so notifyUnlocked uses startActivity rather than
     * startActivityForResult.
     */
    private int mPendingRequestCode = -1;
    private Bundle mPendingOptions;

    public ActivityDelegate(Activity activity, LockInterface lock) {
        mActivity = activity;
        mLock = lock;
    }

    public void start() {
        mStarted = true;
    }

    public Intent interceptIntent(Intent intent, int requestCode, Bundle options) {
        // Before start(), after release(), or with no lock, every intent passes through unchanged.
        if (!mStarted || intent == null || mLock == null) {
            return intent;
        }
        if (mLock.isLockRequired() && !mLock.isLockRelatedActivity() && !isDeviceSecure()) {
            AppLog.info(TAG, "lock required, holding " + intent);
            // A later intercepted start replaces the one already held, so only the latest one is
            // started after unlocking.
            mPendingIntent = intent;
            mPendingRequestCode = requestCode;
            mPendingOptions = options;
            return new Intent(mActivity, LockActivity.class);
        }
        return intent;
    }

    public void notifyUnlocked() {
        Intent intent = mPendingIntent;
        if (intent == null || mActivity == null) {
            return;
        }
        int requestCode = mPendingRequestCode;
        Bundle options = mPendingOptions;
        // The held intent is cleared before the start, so it is started at most once.
        mPendingIntent = null;
        mPendingRequestCode = -1;
        mPendingOptions = null;
        if (requestCode >= 0) {
            mActivity.startActivityForResult(intent, requestCode, options);
        } else {
            mActivity.startActivity(intent);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, or a different request code, leaves the intent held.
        if (mPendingIntent != null && requestCode == mPendingRequestCode && resultCode == Activity.RESULT_OK) {
            notifyUnlocked();
        }
    }

    public void release(Activity activity) {
        // Calls from any other activity are ignored, so only the owner can clear the delegate.
        if (activity == mActivity) {
            mStarted = false;
            mPendingIntent = null;
            mPendingOptions = null;
            mActivity = null;
            mLock = null;
        }
    }

    private boolean isDeviceSecure() {
        KeyguardManager km = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as not secure, so the lock screen is shown.
        return km != null && km.isDeviceSecure();
    }
}
