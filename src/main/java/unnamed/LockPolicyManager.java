/*
 * Gates activity starts behind a login challenge shown by a lock activity. Callers pass each start
 * through interceptStartActivity. When the shared lock is on and the target class, created by
 * reflection, says isSolarisLoginRequired, the request goes to LockActivityLauncher and null is
 * returned, so the caller must not start it. onActivityResult watches for request 1358. On success
 * it posts message 2 to a weak handler, which turns the lock off for 30 minutes and replays the
 * held intent. lockEnabled, the item registry and the timeout handler are static and shared by all
 * instances; release detaches one instance.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LockPolicyManager {
    private final String tag;
    private final CheckableItem lock;
    /**
     * Items from every live instance; the constructor adds one, release removes one, and the
     * timeout walks them all.
     */
    private static final List<CheckableItem> lockRegistry = new ArrayList<>();
    private LockHandler mHandler;

    private Activity activity;
    private Context context;
    /**
     * Request held from a start that was diverted with a positive request code; it is replayed
     * after login and emptied by clearSavedIntent.
     */
    private Intent savedIntent;
    private Fragment fragment;
    private int savedRequestCode = -1;
    private Bundle savedExtras;
    private boolean released;

    /**
     * Starts on. scheduleLock turns it off and the timeout message turns it back on, so one login
     * unlocks every instance for the same window.
     */
    private static boolean lockEnabled = true;
    private static final Handler timeoutHandler = new SolarisTimeoutHandler(Looper.getMainLooper());

    private static class SolarisTimeoutHandler extends Handler {
        public SolarisTimeoutHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes only from scheduleLock, 1,800,000 ms (30 minutes) after it was sent.
            if (msg.what == 1) {
                WpLogger.logVerbose("SolarisLockPolicyManager", "Signed out");
                updateLockEnabled(true);
                for(CheckableItem item : lockRegistry) {
                    if(item != null) {
                        if (item.isChecked() && !item.isEnabled()) {
                            item.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    private static class LockHandler extends WeakHandler<LockPolicyManager> {
        private WeakReference<Activity> activityRef;

        public LockHandler(LockPolicyManager owner,Activity activity){
            super(owner, Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMessage(LockPolicyManager owner, Message msg) {
            Activity activity = activityRef.get();
            // A result that arrives after the activity is collected or after release ran is
            // dropped, so a torn-down screen never replays its intent.
            if(activity != null && owner != null && !owner.released) {
                owner.handleLoginResult(msg);
            } else {
                WpLogger.logWarning(LockPolicyManager.class.getSimpleName(), "activity is null, can't handleMessage");
            }
        }
    }

    public LockPolicyManager(Activity activity, CheckableItem lock) {
        tag = "LOCK_" + activity.getClass().getSimpleName();
        this.activity = activity;
        this.context = this.activity;
        this.lock = lock;
        lockRegistry.add(lock);
        mHandler = new LockHandler(this, this.activity);
    }

    private void clearSavedIntent() {
        fragment = null;
        savedIntent = null;
        savedRequestCode = -1;
        savedExtras = null;
    }

    private void launchLockActivity(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        PendingIntent pendingIntent = null;
        // A positive code keeps the request for replay and leaves pendingIntent null. A zero or
        // negative code wraps the intent in an immutable PendingIntent for the launcher to fire
        // directly.
        if (requestCode > 0) {
            WpLogger.logVerbose(tag, "hold intent");
            // save intent for send start activity after result issued
            this.fragment = fragment;
            this.savedIntent = intent;
            this.savedRequestCode = requestCode;
            this.savedExtras = options;
        } else {
            pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
                    requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, options);
        }
        if(fragment != null) {
            LockActivityLauncher.getInstance().launchFromFragment(fragment, pendingIntent);
        }
        else {
            LockActivityLauncher.getInstance().launch(context, pendingIntent);
        }
    }

    private void handleLoginResult(Message message) {
        // Only onActivityResult posts message 2, after a RESULT_OK for request 1358.
        if(message.what == 2) {
            if (lock != null) {
                if (lock.isChecked() && !lock.isEnabled()) {
                    lock.setChecked(false);
                }
            }
            scheduleLock();
            if (savedIntent != null) {
                // The marker lets interceptStartActivity recognise the replay, let it through and
                // clear the held state instead of challenging again.
                savedIntent.putExtra("EXTRA_SKIP_CHECKING_LOCK", true);
                if (fragment != null) {
                    fragment.startActivityForResult(savedIntent, savedRequestCode, savedExtras);
                }
                else {
                    activity.startActivityForResult(savedIntent, savedRequestCode, savedExtras);
                }
            }
        }
    }

    public Intent interceptStartActivity(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (intent == null)
        {
            WpLogger.logWarning(tag, "intent is already null");
        }
        else if (intent.getBooleanExtra("EXTRA_SKIP_CHECKING_LOCK", false) && this.savedIntent != null) {
            // This is a replay from handleLoginResult: the marker is removed and the held request
            // cleared, so the next start is checked again.
            intent.removeExtra("EXTRA_SKIP_CHECKING_LOCK");
            clearSavedIntent();
        }
        else {
            boolean needLogin = false;
            ComponentName component = intent.getComponent();
            Class<?> cls = null;
            if (component != null) {
                cls = ActivityRouter.loadClass(component.getClassName());
            }
            // the lock activity itself and request code 30201 are never checked
            boolean needCheckLock = (component == null || !ActivityRouter.loadClass("com.samsung.android.samsungpay.gear.solaris.common.lockpolicy.SolarisLockActivity").equals(ActivityRouter.loadClass(component.getClassName())))
                    && requestCode != 30201;
            // Even a case that passed the checks above is skipped while the lock item reports
            // enabled; a null item never skips.
            if (needCheckLock)
                needCheckLock = lock == null || !lock.isEnabled();

            if (needCheckLock) {
                if (cls != null) {
                    // Asking means instantiating the target class through its no-argument
                    // constructor. A missing method, a failed constructor or any other listed
                    // exception counts as no login needed.
                    try {
                        Method method = cls.getMethod("isSolarisLoginRequired");
                        Object solaris = cls.newInstance();
                        needLogin = (Boolean) method.invoke(solaris);
                    } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException exception) {
                        WpLogger.logVerbose(tag, "Solaris challenge is not required");
                        needLogin = false;
                    }
                }
                // needLogin can only be true when cls, and so component, is non-null, so component
                // exists when the log line reads it. Returning null tells the caller not to start
                // the intent.
                if (lockEnabled && needLogin) {
                    launchLockActivity(fragment, intent, requestCode, options);
                    WpLogger.logVerbose(tag, "hasStartActivityIntent need solaris login for " + component.getClassName());
                    return null;
                }
            }
        }

        return intent;
    }

    /**
     * @param requestCode lower 16 bits are checked for the login request (1358)
     * @param resultCode  RESULT_OK when login success
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the lower 16 bits hold the request code
        int request = requestCode & 0x0000ffff;
        // Example: 66894 is 0x1054E; masking keeps 0x054E, which is 1358, so the result is
        // handled.
        if (request == 1358) {
            if (resultCode == Activity.RESULT_OK) {
                if (mHandler != null) {
                    mHandler.sendMessage(Message.obtain(mHandler, 2, true));
                }
            } else {
                // A cancelled or failed login drops the held request, which is then never
                // replayed.
                clearSavedIntent();
            }

        }
    }
    public void release(CheckableItem lock) {
        released = true;
        // Removing queued messages stops a pending message 2 from reaching handleLoginResult.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        activity = null;
        context = null;
        // Removes the item passed in, which need not be the one given to the constructor.
        lockRegistry.remove(lock);
    }


    public void onResume() {
        // While unlocked, each resume restarts the window: a resume at minute 20 moves the relock
        // from minute 30 to minute 50.
        if (!lockEnabled) {
            cancelScheduledLock();
            scheduleLock();
        }
    }

    private static synchronized void updateLockEnabled(boolean enabled) {
        lockEnabled = enabled;
    }

    public void scheduleLock() {
        updateLockEnabled(false);
        LockPolicyManager.timeoutHandler.sendEmptyMessageDelayed(1, 1800000L);
    }

    private void cancelScheduledLock() {
        // timeoutHandler is static, so this cancels a pending relock scheduled by any instance.
        LockPolicyManager.timeoutHandler.removeMessages(1);
    }

    public static synchronized boolean isLockEnabled() {
        return lockEnabled;
    }

    public Intent startActivityWithLock(Intent intent, int requestCode, Bundle options) {
        return interceptStartActivity(null, intent, requestCode, options);
    }
}
