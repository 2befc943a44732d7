/*
 * Guides the user through turning on the lock on the connected watch and returns the outcome as
 * the activity result. onCreate wires the buttons, returns RESULT_OK at once if LockInfoProvider
 * already reports ENABLED, and otherwise draws the setup state. The enable button sends the lock
 * request through PaymentOperation and starts a lock check. Its PaymentCallback posts DONE, RETRY
 * or TIMEOUT to the UI thread, where showState swaps the enable and next buttons and the messages.
 * The enable button's disabled flag is saved across recreation so the request can be sent again.
 * When launched from the SDK, sdkResultSet decides whether onPause reports a cancellation.
 */
package com.samsung.android.samsungpay.gear.ui;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import unnamed.BtConnectionChecker;
import unnamed.GearManagerChecker;
import unnamed.SDialog;
import unnamed.ServiceFactory;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

/**
 * Screen for setting up a screen lock on the watch.
 */
public class SpayGearActivity extends SpayBaseActivity {
    public Button enableButton, cancelButton, nextButton, helpButton;
    public TextView lockMessage1, lockMessage2;
    /**
     * Codes taken by showState and postState; any other value only shows the enable button and
     * hides Next, because the switch has no case for it.
     */
    public final int STATE_SETUP = 1;
    public final int STATE_RETRY = 2;
    public final int STATE_TIMEOUT = 3;
    public final int STATE_DONE = 4;
    /**
     * Written only while the enable button is disabled, and read back in onRestoreInstanceState to
     * send the lock request again.
     */
    public final String PIN_LOCK_STATE_KEY = "INSTANCE_SEND_PIN_LOCK_TO_GEAR";
    public ImageView lockAnimView;
    public SDialog timeoutDialog;
    /**
     * Set once the one-shot animation has started; after that onResume shows a static frame and
     * showLockCheck does not start the animation again.
     */
    public boolean animationDone = false;
    /**
     * Comes from the "activate_sp_from_sdk" extra; when true, success or cancel is also reported
     * through ServiceFactory.
     */
    public boolean activatedFromSdk = false;
    /**
     * Set just before a success notification so that onPause, which runs as the activity finishes,
     * does not also send a cancel.
     */
    public boolean sdkResultSet = false;
    /**
     * Chooses the alternate set of title, message and button strings throughout the screen.
     */
    public boolean wearOsPlugin = false;

    /**
     * Sets up the views and finishes at once if the lock is already enabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WpLogger.logInfo("SpayGearActivity", "onCreate : ");
        Bundle extra = getIntent().getExtras();
        // Bundle.getBoolean returns false when the key is absent, so a launch without the extra
        // counts as a normal launch.
        if (extra != null) {
            activatedFromSdk = getIntent().getExtras().getBoolean("activate_sp_from_sdk");
        }
        wearOsPlugin = GearManagerChecker.isActivatedWearOSPlugin();

        setContentView(R.layout.spay_gear_view);
        lockMessage1 = (TextView) findViewById(R.id.lock_message_1);
        lockMessage2 = (TextView) findViewById(R.id.lock_message_2);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        nextButton = (Button) findViewById(R.id.next_button);
        lockAnimView = (ImageView) findViewById(R.id.gear_lock_anim);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns RESULT_CANCELED; a running lock check is stopped in onPause
                // because the activity is then finishing.
                SpayCommonUtils.logBigData("150", "1502", -1L, null);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next closes the screen only if the provider still reads ENABLED; otherwise the
                // tap only logs.
                finishIfEnabled();
            }
        });
        // finish() does not end onCreate, so the remaining buttons are still wired and the setup
        // state is drawn before the activity closes.
        if (LockInfoProvider.getInstance().getLockState() == LockInfoProvider.LockState.ENABLED) {
            if (activatedFromSdk) {
                sdkResultSet = true;
                ServiceFactory.getInstance(SpayGearActivity.this).notifyActivationSuccess();
            }
            setResult(RESULT_OK);
            finish();
        }
        helpButton = (Button) findViewById(R.id.what_is_screen_lock_button);
        // Screen readers hear the help description followed by the generic button label, joined by
        // a comma.
        helpButton.setContentDescription(getResources().getString(R.string.screen_lock_help_button_description) + ", " + getResources().getString(R.string.accessibility_button));
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpayCommonUtils.logBigData("150", "1501", -1L, null);
                // A dialog cannot be shown on the window of a destroyed or finishing activity, so
                // the tap is ignored then.
                if (SpayGearActivity.this.isDestroyed() || SpayGearActivity.this.isFinishing()) {
                    return;
                }
                SDialog nd = new SDialog(SpayGearActivity.this);
                if (wearOsPlugin) {
                    nd.setTitleRes(R.string.screen_lock_title_water);
                    nd.setMessage(getResources().getString(R.string.screen_lock_help_message_water));
                } else {
                    nd.setTitleRes(R.string.screen_lock_title);
                    nd.setMessage(getResources().getString(R.string.screen_lock_help_message));
                }
                nd.setPositiveButton(R.string.ok_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SpayCommonUtils.logBigData("150", "1504", -1L, null);
                        dialogInterface.dismiss();
                    }
                });
                // Back or an outside tap logs the same event as OK, so both ways of closing the
                // dialog are counted alike.
                nd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        SpayCommonUtils.logBigData("150", "1504", -1L, null);
                    }
                });
                nd.show();
            }
        });
        enableButton = (Button) findViewById(R.id.button_enable);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnableClicked();
            }
        });
        showState(STATE_SETUP);
    }

    /**
     * Customize the titlebar of this screen.
     */
    @Override
    public void customizeActionBar() {
        ActionBarHelper ahh = getActionBarHelper();
        // The helper may be absent, in which case the title is left as it is.
        if (ahh != null) {
            if (wearOsPlugin) {
                ahh.setActionBarTitleText(getResources().getString(R.string.screen_lock_title_water));
            } else {
                ahh.setActionBarTitleText(getResources().getString(R.string.screen_lock_title));
            }
        }
    }

    /**
     * The cast throws unless the view's background is an AnimationDrawable; with no background
     * nothing plays and animationDone stays false.
     */
    private void startAnimation() {
        AnimationDrawable an = (AnimationDrawable) lockAnimView.getBackground();
        if (an != null) {
            an.setOneShot(true);
            an.start();
            animationDone = true;
        }
    }

    /**
     * Refreshes the title and shows the final check frame once the animation has run.
     */
    @Override
    public void onResume() {
        SpayCommonUtils.logBigDataEvent("150");
        ActivityUtil.onActivityResumed(this);
        // Paired with popActivityStack in onPause, so the activity is on the stack only while it
        // is in the foreground.
        super.pushActivityStack(getClass());
        super.onResume();
        customizeActionBar();
        if (animationDone) {
            // Swapping the background drops the AnimationDrawable. The animationDone check in
            // showLockCheck keeps startAnimation from running on the new background.
            lockAnimView.setBackgroundResource(R.drawable.pay_complete_check_15);
        }
        WpLogger.logInfo("SpayGearActivity", "onResume() : ");
    }

    /**
     * Saves whether a lock request is in progress.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // The enable button is disabled both after onEnableClicked sends a request and in the done
        // state, where hideButton turns it off; the flag is saved in both cases.
        if (!enableButton.isEnabled()) {
            savedState.putBoolean(PIN_LOCK_STATE_KEY, true);
        }
    }

    /**
     * Sends the lock request again if one was in progress.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // The previous instance stopped its check in onDestroy, so onEnableClicked sends the
        // request again and starts a new check for this instance.
        if (savedState != null && savedState.getBoolean(PIN_LOCK_STATE_KEY)) {
            onEnableClicked();
        }
    }

    /**
     * Sends each outcome through postState, which moves to the UI thread before any view is
     * touched.
     */
    public class PaymentCallback implements LockInfoProvider.LockCheckCallback {
        /**
         * Shows the done or retry state.
         */
        @Override
        public void onDone(boolean lockState) {
            if (lockState) postState(STATE_DONE);
            else postState(STATE_RETRY);
        }

        /**
         * Requests the device info again on code 3, else shows the timeout state.
         */
        @Override
        public void onFail(int code) {
            // On code 3 the device info is requested again with a null callback and no state is
            // posted, so the enable button stays disabled.
            if (code == 3) {
                PaymentOperation.getInstance().getDeviceInfo(null);
            } else {
                postState(STATE_TIMEOUT);
            }
        }
    }

    /**
     * Makes the check view visible. post queues the animation start on the UI thread behind the
     * current work, and the animationDone check stops it from being started twice.
     */
    public final void showLockCheck() {
        WpLogger.logInfo("SpayGearActivity", "setCheckForLock()");
        lockAnimView.setVisibility(View.VISIBLE);
        if (!animationDone) {
            lockAnimView.post(this::startAnimation);
        }
    }

    /**
     * Shows the timeout dialog unless it is already showing.
     */
    public final void showTimeoutDialog() {
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            WpLogger.logVerbose("SpayGearActivity", "showTimeoutDialog : showing");
            return;
        }
        // The window of a destroyed or finishing activity cannot host the dialog.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        timeoutDialog = new SDialog(this);
        timeoutDialog.setTitleRes(R.string.privacy_lock_alert_message_timeout_dialog_title);
        if (wearOsPlugin) {
            // The message is filled with the upper-cased setup button label and the name of the
            // lock, both taken from the string set chosen by wearOsPlugin.
            timeoutDialog.setMessage(getResources().getString(R.string.screen_lock_timeout_dialog_message, getResources().getString(R.string.screen_lock_set_up_button_water).toUpperCase(), getResources().getString(R.string.screen_lock_gear_lock)));
        } else {
            timeoutDialog.setMessage(getResources().getString(R.string.screen_lock_timeout_dialog_message, getResources().getString(R.string.screen_lock_set_up_button).toUpperCase(), getResources().getString(R.string.screen_lock_gear_pin)));
        }
        timeoutDialog.setPositiveButton(R.string.ok_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // OK retries through the same path as the Retry button, including the Bluetooth
                // check.
                onEnableClicked();
            }
        });
        timeoutDialog.setNeutralButton(R.string.later_btn_msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Later finishes without calling setResult, so the caller gets the last result
                // set, which is RESULT_CANCELED unless one was set earlier.
                finish();
            }
        });
        // Dismissing the dialog by an outside tap or Back neither retries nor finishes; the Retry
        // button stays on screen.
        timeoutDialog.setCancelable(true);
        timeoutDialog.setCanceledOnTouchOutside(true);
        timeoutDialog.show();

    }

    /**
     * Each enable attempt starts a check with a new PaymentCallback; stopPolling ends it through
     * the same provider instance.
     */
    public final void startPolling() {
        LockInfoProvider.getInstance().startLockCheck(new PaymentCallback(), 9000L);
    }

    public final void stopPolling() {
        LockInfoProvider.getInstance().stopLockCheck();
    }

    /**
     * Finishes with a success result once the lock is enabled.
     */
    public final void finishIfEnabled() {
        SpayCommonUtils.logBigData("150", "1503", -1L, null);
        // Reads the provider again instead of relying on the done state, so Next does nothing if
        // the lock state has changed since then.
        if (LockInfoProvider.getInstance().getLockState() == LockInfoProvider.LockState.ENABLED) {
            if (activatedFromSdk) {
                sdkResultSet = true;
                ServiceFactory.getInstance(this).notifyActivationSuccess();
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Asks the Gear to enable its lock and waits for the result.
     */
    public final void onEnableClicked() {
        SpayCommonUtils.logBigData("150", "1500", -1L, null);
        // With Bluetooth offline nothing is sent and no toast appears. Re-enabling the button lets
        // a retry from the timeout dialog still be tapped.
        if (!(BtConnectionChecker.isBTOnline(SpayGearActivity.this))) {
            enableButton.setEnabled(true);
            return;
        }
        // The disabled button blocks repeat taps until showState re-enables it for a result state,
        // and onSaveInstanceState reads it as a request in progress.
        enableButton.setEnabled(false);
        WpLogger.logInfo("SpayGearActivity", "privacy lock enable btn clicked");
        // The request is sent before the check starts, so the check waits for the outcome of this
        // request.
        PaymentOperation.getInstance().enablePrivacyLock();
        startPolling();
        Toast.makeText(SpayGearActivity.this, getResources().getString(R.string.screen_lock_check_your_gear), Toast.LENGTH_SHORT).show();
    }

    /**
     * Visibility, clickability and the enabled flag change together, so a hidden button takes no
     * taps and its enabled flag follows its visibility.
     */
    public final void hideButton(Button b) {
        b.setVisibility(View.GONE);
        b.setClickable(false);
        b.setEnabled(false);
    }

    public final void showButton(Button b) {
        b.setVisibility(View.VISIBLE);
        b.setClickable(true);
        b.setEnabled(true);
    }

    public final void showState(int state) {
        // Results are posted to the UI thread and can arrive after the activity is destroyed;
        // views are left untouched then.
        if (isDestroyed()) return;
        if (state == STATE_DONE) {
            showButton(nextButton);
            hideButton(enableButton);
        } else {
            showButton(enableButton);
            hideButton(nextButton);
        }
        switch (state) {
            case STATE_SETUP:
                lockMessage1.setText(getResources().getString(R.string.screen_lock_message_1));
                if (wearOsPlugin) {
                    lockMessage2.setText(getResources().getString(R.string.screen_lock_message_2_new_water));
                    enableButton.setText(getResources().getString(R.string.screen_lock_set_up_button_water));
                } else {
                    lockMessage2.setText(String.format(getResources().getString(R.string.screen_lock_message_2_new), getResources().getString(R.string.screen_lock_set_up_button)));
                    enableButton.setText(getResources().getString(R.string.screen_lock_set_up_button));
                }
                findViewById(R.id.what_is_screen_lock_text_layout).setVisibility(View.VISIBLE);
                break;
            case STATE_RETRY:
            case STATE_TIMEOUT:
                // A timeout uses the retry layout and also shows the timeout dialog.
                if (state == STATE_TIMEOUT)
                    showTimeoutDialog();
                findViewById(R.id.what_is_screen_lock_text_layout).setVisibility(View.GONE);
                if (wearOsPlugin) {
                    lockMessage1.setText(R.string.screen_lock_message_retry_water);
                } else {
                    lockMessage1.setText(R.string.screen_lock_message_retry);
                }
                enableButton.setText(R.string.retry_dialog_button);
                lockMessage2.setVisibility(View.GONE);
                break;
            case STATE_DONE:
                if (wearOsPlugin) {
                    lockMessage1.setText(R.string.screen_lock_message_done_water);
                } else {
                    lockMessage1.setText(R.string.screen_lock_message_done);
                }
                lockMessage2.setVisibility(View.GONE);
                showLockCheck();
                findViewById(R.id.what_is_screen_lock_text_layout).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Callers may be on any thread; runOnUiThread runs the task at once when already on the UI
     * thread and queues it otherwise.
     */
    public final void postState(final int state) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState(state);
            }
        });
    }

    /**
     * Make sure to pop activity from the stack.
     */
    @Override
    public void onPause() {
        WpLogger.logInfo(DebugUtil.debugLogKey, "SpayGearActivity, onPause()");
        // The check is stopped only when the activity is finishing, so it keeps running while the
        // screen is merely paused.
        if (isFinishing()) {
            stopPolling();
        }

        super.popActivityStack(getClass());
        WpLogger.logInfo(DebugUtil.debugLogKey, "SpayGearActivity, onPause() end");
        super.onPause();
        // For SDK launches, every pause without a reported success sends a cancel and closes the
        // screen, not only a pause that leads to finishing.
        if (activatedFromSdk && !sdkResultSet) {
            ServiceFactory.getInstance(SpayGearActivity.this).notifyActivationCanceled();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers destruction without finishing, such as recreation, where onPause did not
        // stop the check.
        stopPolling();
    }
}
