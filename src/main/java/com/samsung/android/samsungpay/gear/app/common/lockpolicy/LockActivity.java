/*
 * Gates access behind the device screen lock. onCreate checks whether a secure lock exists and
 * opens the watch settings lock-setup screen if not; otherwise it opens credential confirmation.
 * onActivityResult handles both outcomes. Success fires an optional PendingIntent from the
 * launching intent, sets RESULT_OK, tells the inherited intentInterceptor the app is unlocked, and
 * finishes. A missing lock or a cancelled confirmation finishes with RESULT_CANCELED. A static
 * flag tracks visibility, and onDestroy broadcasts a closed notice limited to this package.
 */
package com.samsung.android.samsungpay.gear.app.common.lockpolicy;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;

import unnamed.AppLog;

public class LockActivity extends SpayBaseActivity {
    public static final String logTag = LockActivity.class.getSimpleName();
    /**
     * Static, so every instance shares it. onCreate sets it true and onActivityResult sets it
     * false.
     */
    public static boolean lockActivityVisible = false;

    /**
     * The base onStop finishes the activity when this returns true. Returning false keeps it alive
     * while the lock screen it launched covers it, so that screen's result can still be delivered.
     */
    @Override
    public boolean shouldFinishOnStop() {
        return false;
    }

    public static boolean getLockActivityVisible() {
        return lockActivityVisible;
    }

    public static void setLockActivityVisible(boolean visible) {
        lockActivityVisible = visible;
    }

    // Asks the user to set a screen lock first when the device has none.
    public final boolean ensureScreenLockSet() {
        if (isDeviceSecure()) {
            return true;
        }
        Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
        intent.putExtra("hide_disabled_prefs", true);
        intent.putExtra("disable_lock_none_pref", true);
        // The explicit component sends the request to the settings app's lock-setup screen instead
        // of letting the system resolve the action.
        intent.setClassName("com.google.android.apps.wearable.settings", "com.samsung.android.clockwork.settings.security.lock.StLockSettingsActivity");
        // Returning false stops requireDeviceCredential from also opening confirmation. The
        // request code is matched in onActivityResult.
        startActivityForResult(intent, 42761);
        return false;
    }

    public final void launchConfirmCredential() {
        Intent intent = new Intent("android.app.action.CONFIRM_DEVICE_CREDENTIAL");
        intent.setClassName("com.google.android.apps.wearable.settings", "com.samsung.android.clockwork.settings.security.lock.StConfirmDeviceCredentialActivity");
        startActivityForResult(intent, 42762);
    }

    public final boolean isDeviceSecure() {
        return ((KeyguardManager) getSystemService("keyguard")).isDeviceSecure();
    }

    public final void requireDeviceCredential() {
        // Exactly one screen is started per call: lock setup when no lock exists, credential
        // confirmation otherwise.
        if (ensureScreenLockSet()) {
            launchConfirmCredential();
        }
    }

    /**
     * If send() throws, setResult(RESULT_OK) is skipped, but unlocking is still notified and the activity
     * still finishes.
     */
    public final void onAuthSuccess() {
        AppLog.debug(logTag, "successAuth");
        try {
            if (getIntent() != null) {
                PendingIntent intent = (PendingIntent) getIntent().getParcelableExtra("EXTRA_AUTO_LOCK_PENDING_INTENT");
                if (intent != null) {
                    intent.send();
                }
            }
            setResult(RESULT_OK);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        // intentInterceptor is created in the base onCreate, so this relies on onCreate having
        // run.
        intentInterceptor.notifyUnlocked();
        finish();
    }

    @Override
    public boolean isLockRelatedActivity() {
        return true;
    }

    @Override
    public boolean ignoreAppStatusCheck() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.verbose(logTag, "onActivityResult()- requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        // The setup screen's resultCode is ignored; only whether a lock now exists matters. If the
        // user backs out without setting one, isDeviceSecure stays false and the activity finishes
        // cancelled.
        if (requestCode == 42761) {
            if (!isDeviceSecure()) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // A newly set lock counts as success without a separate confirmation step.
                onAuthSuccess();
            }
        } else if (requestCode == 42762) {
            if (resultCode == RESULT_OK) {
                onAuthSuccess();
            } else {
                // Result codes other than OK and CANCELED finish without calling setResult here.
                if (resultCode == RESULT_CANCELED) {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        }
        // Runs for every request code, including ones this class did not start.
        setLockActivityVisible(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.info(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The credential request is started before the visibility flag is raised.
        requireDeviceCredential();
        setLockActivityVisible(true);
    }

    @Override
    public void onDestroy() {
        AppLog.info(logTag, "onDestroy");
        // setPackage limits delivery to receivers in this app. The broadcast is sent on every
        // destroy, whether unlocking succeeded or not.
        Intent intent = new Intent("com.samsung.android.samsungpay.gear.action.BROADCAST_LOCK_ACTIVITY_CLOSED");
        intent.setPackage(getApplicationContext().getPackageName());
        sendBroadcast(intent);
        super.onDestroy();
    }
}
