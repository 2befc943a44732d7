/*
 * Holds a splash screen while a background check decides whether the trust connection lets the app
 * unlock without account authentication. Only auth type 4 does any work; every other value
 * finishes in onResume. onResume starts startTrustCheck, which polls tryAutoUnlock on a background
 * task, and arms timeoutRunnable as a fallback. The result callback either finishes with RESULT_OK
 * or launches account auth, whose result in onActivityResult finishes the screen or kills the
 * process. A local broadcast can also close the screen, but only when trustChecked is true.
 */
package com.samsung.android.samsungpay.gear.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.AsyncExecutor;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.common.util.Task;

import java.util.Date;

import unnamed.ActivityCallbacks;
import unnamed.ActivityUtil;
import unnamed.LocalBroadcastHelper;
import unnamed.PropertyStore2;
import unnamed.WpLogger;

public class SplashActivity extends Activity {
    public PropertyStore2 trustConfig;

    public Date resumedAt;

    /**
     * With 5 retries of 250 the background loop sleeps at most 5 × 250 = 1250 ms, and the fallback
     * fires after 250 × 5 × 2 = 2500 ms.
     */
    public long maxRetries = 5;
    public long retryDelayMs = 250;

    /**
     * Incremented by the background loop and reset on the UI thread when a new check starts.
     */
    public int retryCount = 0;

    public Handler handler = new Handler();

    public int authType = 0;

    /**
     * Starts true, so the finish broadcast closes the screen at once unless a check is under way.
     */
    public boolean trustChecked = true;
    /**
     * Prevents overlapping check tasks across repeated resumes; the result callback clears it.
     */
    public boolean checkStarted = false;
    /**
     * Once account auth has failed, later resumes start no check and arm no fallback.
     */
    public boolean authFailed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("BRODCAST_FINISH_ACTIVITY");
        filter.addAction("BROADCAST_IFSC_OPENED");
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the
        // activity's whole lifetime.
        LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(finishReceiver, filter);

        try {
            // getActionBar can return null with some themes; the resulting exception is caught and
            // only logged.
            getActionBar().hide();
        } catch (Exception e) {
            WpLogger.logDebug("SplashActivity", "action bar is null");
        }
        setContentView(R.layout.activity_splash);
        trustConfig = PropertyStore2.getInstance();

        Intent extra = getIntent();
        if (extra != null) {
            // Without the extra the type stays 0, and onResume then finishes at once.
            authType = extra.getIntExtra("com.samsung.android.samsungpay.gear.ui.SamsungAccountAuthActivity.authType", 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            ActivityCallbacks.unregister(SplashActivity.this);
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        resumedAt = new Date();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (authType == 4) {
            if (!authFailed) {
                if (!checkStarted) {
                    checkStarted = true;
                    // A new check gets the full retry budget and makes the finish broadcast wait
                    // for it; a resume while a check runs leaves both alone.
                    retryCount = 0;
                    trustChecked = false;

                    handler.postDelayed(this::runTrustCheck, 50);
                }
                // The fallback is re-armed on each resume and replaces any pending one, so it
                // fires 2500 ms after the latest resume unless a result cancels it.
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, retryDelayMs * maxRetries * 2);
            }
        } else {
            finish();
        }
    }

    /**
     * Disables the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending fallback keeps it from launching account auth after the activity is
        // gone.
        handler.removeCallbacks(timeoutRunnable);
        LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
        ActivityCallbacks.unregister(SplashActivity.this);
    }

    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            launchAccountAuth();
        }
    };

    private void runTrustCheck() {
        startTrustCheck();
    }

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WpLogger.logInfo("SplashActivity", "onReceive: action=" + intent.getAction());
            // Only the finish action hides the task from recents, and only when checkKrGear
            // returns TRUE.
            if ("BRODCAST_FINISH_ACTIVITY".equals(intent.getAction())
                    && CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE) {
                Task task = new Task(context);
                task.hideFromRecent();
            }
            if (trustChecked) {
                SplashActivity.this.setResult(RESULT_OK, null);
                finish();
            }
        }
    };

    /**
     * Runs on the background thread inside startTrustCheck. It sets the result and the auto-unlock
     * flag but leaves finishing to the result callback.
     */
    public final boolean tryAutoUnlock() {
        if (ActivityUtil.isTrustConnected()) {
            finishWithResult(null);
            trustChecked = true;
            return true;
        }
        return false;
    }

    /**
     * Sets the result only; with auth type 4 it also records the auto-unlock flag in the shared
     * store.
     */
    public void finishWithResult(Intent returnIntent) {
        setResult(RESULT_OK, returnIntent);
        if (authType == 4) {
            trustConfig.setAutoAppUnLockFlag(true);
        }
    }

    public final void launchAccountAuth() {
        if (ActivityUtil.skipAccountAuth(SplashActivity.this)) return;

        Intent i = new Intent(SplashActivity.this, SamsungAccountAuthActivity.class);
        i.putExtra("com.samsung.android.samsungpay.gear.ui.SamsungAccountAuthActivity.authType", 4);
        // The request code is matched in onActivityResult.
        startActivityForResult(i, 30201);
    }

    private AsyncExecutor.ResultCallback mCheckTrustConnectCallback = new AsyncExecutor.ResultCallback<Boolean>() {
        @Override
        public void onDone(Boolean result) {
            // Cancelling the fallback here keeps account auth from being launched twice for one
            // check.
            handler.removeCallbacks(timeoutRunnable);
            boolean trusted = result;

            if (trusted) {
                setResult(RESULT_OK, null);

                finish();
            } else {
                launchAccountAuth();
            }
            // Cleared last so that a later resume can start a new check.
            checkStarted = false;
        }
    };

    /**
     * Retries the trust connect check in the background until it succeeds or the retries run out.
     */
    public void startTrustCheck() {
        AsyncExecutor.AsyncTask2<Boolean> mCheckTrustConnectAsyncTask = new AsyncExecutor.AsyncTask2<Boolean>() {
            @Override
            public Boolean run() {
                // Stops when tryAutoUnlock succeeds, when retries run out, or when the auto-unlock
                // flag is set. An interrupted sleep does not count as a retry.
                while (!tryAutoUnlock()) {
                    if (retryCount < maxRetries
                            && !PropertyStore2.getInstance().getAutoAppUnLockFlag()) {
                        try {
                            Thread.sleep(retryDelayMs);
                            retryCount++;
                        } catch (InterruptedException ex) {
                        }
                    } else {
                        break;
                    }
                }
                // Success on the third try leaves retryCount at 2, which is below 5, so the result
                // is TRUE. Five failed tries make it 5, so the result is FALSE. Leaving early
                // because of the flag also gives TRUE.
                if (retryCount < maxRetries) {
                    WpLogger.logInfo("SplashActivity", "mCheckTrustConnectAsyncTask - TrustConnect == true. Checking is done");
                    return Boolean.TRUE;
                }
                else {
                    WpLogger.logInfo("SplashActivity", "mCheckTrustConnectAsyncTask - TrustConnect == false. Checking is done due to max. retry reached");
                    return Boolean.FALSE;
                }
            }
        };
        AsyncExecutor.runAsync(mCheckTrustConnectAsyncTask).setCallback(mCheckTrustConnectCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30201) {
            // Any non-OK result marks auth as failed and ends every activity and the process;
            // finish also runs on success.
            if (resultCode != RESULT_OK) {
                authFailed = true;
                ResetUtil.finishAllActivitiesAndKillProcess();
            }
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
