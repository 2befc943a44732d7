/*
 * Drives the one-time-code verification step of transit card issuance: it asks the model to send a
 * code, runs a countdown that gates the request-again link, and accepts a six-digit code either
 * typed by the user or delivered through OtpCountdown. On successful verification it launches
 * online payment. onCreateView inflates and wires the views, then either waits for the device to
 * be unlocked or goes straight to the SMS permission request; that request leads to
 * checkAndRequestIdnv, which chooses between a fresh request and resuming the previous countdown.
 * The model's transferring flag is shared state: it is set once a code has been sent, blocks
 * further sends, and is cleared before each re-request or verification. Receivers for unlock and
 * keyboard events are registered and unregistered in step with the lifecycle.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment.TransitOnlinePayActivity;

import java.util.Map;

import unnamed.ActivityUtils;
import unnamed.OtpCountdown;
import unnamed.PermissionChecker2;
import unnamed.PermissionHelper;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.ResourceUtils;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.TransitCardPreferences;
import unnamed.TransitCardUtils;
import unnamed.WpLogger;

public class TransitIdnvFragment extends TransitIssueBaseFragment implements View.OnClickListener
{
    private static final String TAG = TransitIdnvFragment.class.getSimpleName();

    // UI
    private View rootView;
    private TextView otpDescView;
    private TextView timerView;
    private EditText otpInput;
    private TextView requestAgainView;
    private TextView nextButton;
    private TextView cancelButton;

    // EVENT
    private View focusedView = null;
    /**
     * True only between registering userPresentReceiver in onCreateView and its first unlock
     * broadcast; onDestroyView uses it to know whether the receiver still needs unregistering.
     */
    private boolean waitingForUserPresent = false;
    /**
     * Last reported input method window visibility and Bluetooth keyboard connection, both written
     * only by keyboardReceiver.
     */
    private boolean inputMethodVisible = false;
    private boolean keyboardConnected = false;

    // STATE
    private boolean retryEnabled = false;
    private boolean nextEnabled = false;
    /**
     * Current countdown; replaced by each showOtpInputView and cancelled when the code is
     * verified, the send fails or the view is destroyed.
     */
    private OtpCountdown otpCountdown = null;

    /**
     * An auto-filled code is written to the field and verified at once, ticks update the timer
     * text, and the end of the countdown enables request-again.
     */
    private final OtpCountdown.Listener otpListener = new OtpCountdown.Listener()
    {
        @Override
        public void onOtpReceived(String otpCode)
        {
            WpLogger.logVerbose(TAG, "onReceive, otpCode received");
            if (otpInput != null)
            {
                otpInput.setText(otpCode);
                // The cursor moves to the end so further typing appends.
                otpInput.setSelection(otpInput.getText().length());
            }
            validateOtp(otpCode);
        }

        @Override
        public void onTimerTick(int second)
        {
            if (timerView != null)
            {
                // The tick value is shown plus one, so a tick reporting 29 displays 30.
                String text = activity.getResources().getString(R.string.transit_card_retry_after_time, second + 1);
                timerView.setText(text);
                timerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish()
        {
            // Request-again is re-enabled before the timer is hidden; hideOtpTimer also cancels
            // the countdown that has just finished.
            retryEnabled = true;
            activateRetryView();
            hideOtpTimer();
        }
    };

    /**
     * Defers the SMS permission request until the device is unlocked, used when the keyguard was
     * locked at view creation.
     */
    private final BroadcastReceiver userPresentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast arriving after the wait has ended is ignored.
            if (!waitingForUserPresent)
            {
                return;
            }

            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
            {
                WpLogger.logVerbose(TAG, "onReceive: " + intent.getAction());
                requestSmsPermissions();
                // The receiver unregisters itself and clears the flag so onDestroyView does not
                // unregister it a second time.
                activity.unregisterReceiver(userPresentReceiver);
                waitingForUserPresent = false;
            }
        }
    };

    // Tracks the input method window and hardware keyboard state to restore the input styling
    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            WpLogger.logVerbose(TAG, "onReceive, action= " + action);

            // Each branch updates only its own flag; the Bluetooth branch ignores devices whose
            // extra does not mark them as keyboards.
            if ("ResponseAxT9Info".equals(action))
            {
                inputMethodVisible = intent.getBooleanExtra("AxT9IME.isVisibleWindow", false);
            }
            else if ("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(action))
            {
                if (intent.getBooleanExtra("android.bluetooth.profile.extra.isKeyboard", false))
                {
                    keyboardConnected = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1) == 2;
                }
            }

            WpLogger.logVerbose(TAG, "onReceive, keyboard= " + keyboardConnected + ", inputMethod= " + inputMethodVisible);

            // A connected hardware keyboard overrides any reported input method window, so the
            // window is treated as hidden.
            if (keyboardConnected)
            {
                inputMethodVisible = false;
            }

            if (!inputMethodVisible)
            {
                // When no input method window is showing, styling and button states are refreshed
                // 100 ms later on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(this::refreshInputState, 100);
            }
        }

        // Hides the soft keyboard, reapplies the focus style and re-pushes retryEnabled and
        // nextEnabled to their views.
        private void refreshInputState()
        {
            hideSoftInput();
            applyFocusStyle();
            activateRetryView();
            activateNextButton();
        }
    };

    /**
     * Verification proceeds whether or not the SMS permissions were granted; the log notes the
     * code can still be typed by hand.
     */
    private void onPermissionsResult(Map<String, Boolean> res)
    {
        if (res.containsValue(false))
        {
            WpLogger.logVerbose(TAG,"PERMISSION is not Granted, user can input manually");
        }
        checkAndRequestIdnv();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews()
    {
        WpLogger.logVerbose(TAG, "updateView");

        rootView.findViewById(R.id.transit_idnv_view)
                .setBackground(ResourceUtils.getDrawable(activity, R.color.winset_theme_background_color));

        timerView = rootView.findViewById(R.id.transit_idnv_timer);
        timerView.setTextColor(ResourceUtils.getColor(activity, R.color.transit_card_default_otp_color));

        otpDescView = rootView.findViewById(R.id.transit_idnv_otp_desc);
        otpDescView.setTextColor(ResourceUtils.getColor(activity, R.color.transit_card_default_title_color));
        otpDescView.setVisibility(View.VISIBLE);

        otpInput = rootView.findViewById(R.id.transit_idnv_otp_code);
        otpInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        otpInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // More than six characters gets the error style, six or fewer the focus style.
                // Next is enabled only at exactly six, so 5 or 7 characters both leave it
                // disabled.
                if (s.length() > 6)
                {
                    applyErrorStyle();
                }
                else
                {
                    applyFocusStyle();
                }
                nextEnabled = s.length() == 6;
                activateNextButton();
            }
        });

        otpInput.setOnTouchListener(this::onEditTouch);

        otpInput.setOnEditorActionListener(this::onEditorAction);

        otpInput.setTextCursorDrawable(ResourceUtils.getDrawable(activity, R.drawable.transit_edit_cursor));

        otpInput.setHintTextColor(ResourceUtils.getColor(activity, R.color.transit_card_default_hint_color));

        applyFocusStyle();

        requestAgainView = rootView.findViewById(R.id.transit_idnv_request_again);
        String underlineText = "<u>" + activity.getResources().getString(R.string.transit_card_verify_request_again) + "<u>";
        requestAgainView.setText(Html.fromHtml(underlineText, Html.FROM_HTML_MODE_LEGACY));
        requestAgainView.setOnClickListener(this);
        activateRetryView();

        nextButton = rootView.findViewById(R.id.transit_idnv_next_btn);
        nextButton.setOnClickListener(this);
        activateNextButton();

        cancelButton = rootView.findViewById(R.id.transit_idnv_cancel_btn);
        cancelButton.setOnClickListener(this);
        activateCancelButton();
    }

    /**
     * On press, shows the soft keyboard and remembers the touched view for the lifecycle handlers;
     * on release, reapplies the focus style, replacing an earlier error style. Returning false
     * lets the field's own touch handling continue.
     */
    private boolean onEditTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            showSoftInput();

            focusedView = view;
            if (focusedView == null)
            {
                WpLogger.logDebug(TAG, "onTouch, mFocusedView is null");
                return false;
            }
            focusedView.requestFocus();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            applyFocusStyle();
        }
        return false;
    }

    /**
     * The done action submits only when exactly six characters are present; returning false leaves
     * the default done handling in place.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        WpLogger.logVerbose(TAG, "onEditorAction");
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            String otp = otpInput.getText().toString();
            if (otp.length() == 6)
            {
                validateOtp(otp);
            }
        }
        return false;
    }

    /**
     * Decides whether a new code must be sent. If the model's getOtp value differs from the phone
     * number stored for the selected template instance, a code is requested. Otherwise the time
     * since the stored request decides: a request made 45 seconds ago gives an interval of 45 and
     * resumes the countdown at 15 seconds.
     */
    private void checkAndRequestIdnv()
    {
        WpLogger.logVerbose(TAG, "checkAndRequestIDnVIfNeeded");

        if (model != null && model.getSelectedTemplate() != null)
        {
            String instanceId = model.getSelectedTemplate().getInstanceId();
            String phoneNumber = TransitCardPreferences.getInstance().getPhoneNumber(instanceId);
            WpLogger.logVerbose(TAG, "checkAndRequestIDnVIfNeeded, last phoneNumber: " + phoneNumber);

            if (!TextUtils.equals(model.getOtp(), phoneNumber))
            {
                sendOtpRequest();
            }
            else
            {
                long requestTime = TransitCardPreferences.getInstance().getOtpRequestTime(instanceId);
                int interval = (int)((System.currentTimeMillis() - requestTime) / 1000);
                WpLogger.logVerbose(TAG, "checkAndRequestIDnVIfNeeded, time Interval: " + interval);

                // A negative interval, from a stored request time later than now, or one past 60
                // seconds triggers a new request; exactly 60 resumes with zero seconds.
                if (interval < 0 || interval > 60)
                {
                    sendOtpRequest();
                }
                else
                {
                    showOtpInputView(60 - interval);
                }
            }
        }
    }

    /**
     * Both SMS permissions must already be held to skip the prompt; either way the flow ends in
     * checkAndRequestIdnv, directly or through onPermissionsResult.
     */
    private void requestSmsPermissions()
    {
        String[] permissionsNeeded = new String[] {"android.permission.RECEIVE_SMS", "android.permission.READ_SMS"};
        ActivityResultLauncher<String[]> permissionRequester =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                        this::onPermissionsResult);

        if (PermissionHelper.hasPermissions(activity, permissionsNeeded))
        {
            checkAndRequestIdnv();
        }
        else
        {
            permissionRequester.launch(PermissionChecker2.addPermissionDescriptions(permissionsNeeded));
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.transit_idnv_request_again)
        {
            WpLogger.logVerbose(TAG, "onClick, Request Again");

            // Each check shows its own popup when it fails; the short-circuit stops after the
            // first failure, so at most one popup appears.
            if (!ActivityUtils.checkDataConnectionWithPopup(activity) || !ActivityUtils.checkBTConnectionWithPopup(activity))
            {
                WpLogger.logDebug(TAG, "no network or BT connection with popup");
                return;
            }

            nextEnabled = false;
            activateNextButton();

            // Request-again clears the transferring flag because sendOtpRequest returns early
            // while it is set.
            model.setTransferring(false);
            sendOtpRequest();
        }
        else if (id == R.id.transit_idnv_next_btn)
        {
            WpLogger.logVerbose(TAG, "onClick, Next Button");

            if (!ActivityUtils.checkDataConnectionWithPopup(activity) || !ActivityUtils.checkBTConnectionWithPopup(activity))
            {
                WpLogger.logDebug(TAG, "no network or BT connection with popup");
                return;
            }

            // The text is trimmed before the length check, unlike on the done-action path.
            String otp = otpInput.getText().toString().trim();
            if (otp.length() == 6)
            {
                validateOtp(otp);
            }
        }
        else if (id == R.id.transit_idnv_cancel_btn)
        {
            WpLogger.logVerbose(TAG, "onClick, Cancel Button");

            // Cancel clears the transferring flag and leaves through the activity's back handling.
            model.setTransferring(false);
            activity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        WpLogger.logVerbose(TAG, "onCreateView");

        refreshTitle();

        if (savedInstanceState != null)
        {
            model.setTransferring(savedInstanceState.getBoolean("BUNDLE_TRANSIT_IDNV_IS_OTP_NO_NEED", false));
            if (model.isTransferring())
            {
                retryEnabled = savedInstanceState.getBoolean("BUNDLE_TRANSIT_IDNV_RETRY_ENABLED");
                nextEnabled = savedInstanceState.getBoolean("BUNDLE_TRANSIT_IDNV_NEXT_ENABLED");
            }
        }

        rootView = inflater.inflate(R.layout.transit_card_fragment_idnv, container, false);

        // initViews needs the restored flags already set because it pushes them to the views.
        initViews();

        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // When locked, the SMS permission request waits for the unlock broadcast; otherwise it
        // starts now.
        if (km.isKeyguardLocked())
        {
            activity.registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
            waitingForUserPresent = true;
        }
        else
        {
            requestSmsPermissions();
        }

        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        WpLogger.logVerbose(TAG, "onDestroyView");

        if (otpCountdown != null)
        {
            otpCountdown.cancel();
        }

        if (waitingForUserPresent)
        {
            activity.unregisterReceiver(userPresentReceiver);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        WpLogger.logVerbose(TAG, "onPause");

        if (!ActivityUtils.isActivityDestroyed(activity))
        {
            if (focusedView != null)
            {
                hideSoftInput();
            }
            activity.unregisterReceiver(keyboardReceiver);
        }

        super.onPause();
    }

    @Override
    public void onResume()
    {
        WpLogger.logVerbose(TAG, "onResume");
        super.onResume();

        if (ActivityUtils.isActivityDestroyed(activity))
        {
            WpLogger.logDebug(TAG, "onResume, activity is destroyed");
            return;
        }

        // The countdown may have finished while paused, so retry availability is recomputed from
        // whether it is still running.
        if (otpCountdown != null)
        {
            retryEnabled = !otpCountdown.isRunning();
            activateRetryView();
        }

        if (focusedView != null)
        {
            showSoftInput();
        }

        // Registered here and removed in onPause, so keyboard events are handled only while the
        // fragment is resumed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ResponseAxT9Info");
        intentFilter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
        activity.registerReceiver(keyboardReceiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        WpLogger.logVerbose(TAG, "onSaveInstanceState");

        outState.putBoolean("BUNDLE_TRANSIT_IDNV_IS_OTP_NO_NEED", model.isTransferring());
        outState.putBoolean("BUNDLE_TRANSIT_IDNV_RETRY_ENABLED", retryEnabled);
        outState.putBoolean("BUNDLE_TRANSIT_IDNV_NEXT_ENABLED", nextEnabled);

        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing when a code has already been sent. Otherwise it records the request time for
     * the selected instance before sending, and checkAndRequestIdnv later uses that time to resume
     * the countdown.
     */
    private void sendOtpRequest()
    {
        WpLogger.logVerbose(TAG, "sendOtpRequest");

        if (model == null)
        {
            WpLogger.logDebug(TAG, "sendOtpRequest, mModel is null");
            return;
        }

        if (model.isTransferring())
        {
            WpLogger.logDebug(TAG, "sendOtpRequest, otp is not needed");
            return;
        }
        activity.showProgressDialog(true);
        String instanceId = model.getSelectedTemplate().getInstanceId();
        TransitCardPreferences.getInstance().setOtpRequestTime(instanceId, System.currentTimeMillis());

        // The progress dialog shown above is dismissed in onSendOtpResult.
        model.identifyOtp().observe(activity, this::onSendOtpResult);
    }

    /**
     * Success marks a code as sent and starts a full 60-second countdown; failure cancels any
     * countdown and hands off to the activity's error handling.
     */
    private void onSendOtpResult(Boolean result)
    {
        activity.showProgressDialog(false);
        if (result)
        {
            model.setTransferring(true);
            showOtpInputView(60);
        }
        else
        {
            if (otpCountdown != null)
            {
                otpCountdown.cancel();
            }
            activity.onError(null);
        }
    }

    /**
     * Does nothing once the activity is destroyed, since the resources are loaded through it; the
     * same holds for applyErrorStyle.
     */
    private void applyFocusStyle()
    {
        if (ActivityUtils.isActivityDestroyed(activity))
        {
            return;
        }

        otpInput.setBackground(ResourceUtils.getDrawable(activity, R.drawable.transit_edit_focus_background));
        otpInput.setTextColor(ResourceUtils.getColor(activity, R.color.transit_card_selected_stroke_color));
    }

    private void applyErrorStyle()
    {
        if (ActivityUtils.isActivityDestroyed(activity))
        {
            return;
        }

        otpInput.setBackground(ResourceUtils.getDrawable(activity, R.drawable.transit_edit_error_background));
        otpInput.setTextColor(ResourceUtils.getColor(activity, R.color.transit_card_error_stroke_color));
    }

    private void showSoftInput()
    {
        if (otpInput != null)
        {
            ActivityUtils.setSoftInputVisibility(otpInput, true, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideSoftInput()
    {
        if (otpInput != null)
        {
            ActivityUtils.setSoftInputVisibility(otpInput, false, 0);
        }
    }

    /**
     * Replaces the description with the invalid-code message in the error color and disables next;
     * the text watcher re-enables it when the field again holds six characters.
     */
    private void showVerifyError()
    {
        otpDescView.setVisibility(View.VISIBLE);
        otpDescView.setText(R.string.transit_card_verify_error_invalid);
        otpDescView.setTextColor(ResourceUtils.getColor(activity, R.color.transit_card_error_color));

        applyErrorStyle();
        nextEnabled = false;
        activateNextButton();
    }

    /**
     * Starts a new countdown of the given seconds, replacing any earlier one, then resets the
     * description and clears the field. From here on the length filter caps input at six
     * characters. Request-again stays disabled until the countdown's onFinish.
     */
    private void showOtpInputView(int second)
    {
        WpLogger.logVerbose(TAG, "showOtpInputView");

        if (otpCountdown != null)
        {
            otpCountdown.cancel();
        }

        otpCountdown = new OtpCountdown(activity);
        otpCountdown.start(otpListener, second);

        otpDescView.setVisibility(View.VISIBLE);
        otpDescView.setText(R.string.transit_card_verify_desc);
        otpDescView.setTextColor(ResourceUtils.getColor(activity, R.color.transit_card_default_title_color));

        // Without the field, the countdown still runs but the field setup and retry reset are
        // skipped.
        if (otpInput == null)
        {
            WpLogger.logDebug(TAG, "showOtpInputView, inputView is null");
            return;
        }

        otpInput.setText("");
        otpInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});

        // The soft keyboard is shown only when the device is unlocked.
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (!km.isKeyguardLocked())
        {
            WpLogger.logVerbose(TAG, "showSoftInput");
            showSoftInput();
        }

        retryEnabled = false;
        activateRetryView();
    }

    /**
     * Cancels the countdown and hides the timer; INVISIBLE keeps its layout space.
     */
    private void hideOtpTimer()
    {
        if (otpCountdown != null)
        {
            otpCountdown.cancel();
        }

        if (timerView != null)
        {
            timerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cancel is always enabled; nothing happens before initViews has found the button.
     */
    private void activateCancelButton()
    {
        WpLogger.logVerbose(TAG, "onActivateCancelButton");
        if (cancelButton == null)
        {
            WpLogger.logDebug(TAG, "CancelButton is null");
            return;
        }
        cancelButton.setEnabled(true);
        cancelButton.setClickable(true);
        cancelButton.setActivated(true);
    }

    /**
     * Enabled, clickable and activated all follow nextEnabled; nothing happens before initViews
     * has found the button.
     */
    private void activateNextButton()
    {
        WpLogger.logVerbose(TAG, "onActivateNextButton: " + nextEnabled);
        if (nextButton == null)
        {
            WpLogger.logDebug(TAG, "NextButton is null");
            return;
        }
        nextButton.setEnabled(nextEnabled);
        nextButton.setClickable(nextEnabled);
        nextButton.setActivated(nextEnabled);
    }

    /**
     * Enabled, clickable and activated all follow retryEnabled, with the same null guard as the
     * next button.
     */
    private void activateRetryView()
    {
        WpLogger.logVerbose(TAG, "onActivateRetryView: " + retryEnabled);
        if (requestAgainView == null)
        {
            WpLogger.logDebug(TAG, "RetryView is null");
            return;
        }
        requestAgainView.setEnabled(retryEnabled);
        requestAgainView.setClickable(retryEnabled);
        requestAgainView.setActivated(retryEnabled);
    }

    /**
     * Clears the transferring flag before verifying, so a later checkAndRequestIdnv or
     * request-again can send a new code. It then hides the keyboard and shows progress until
     * onOtpVerifyResult runs.
     */
    private void validateOtp(String otpCode)
    {
        WpLogger.logVerbose(TAG, "doOtpValidate");

        if (ActivityUtils.isActivityDestroyed(activity))
        {
            WpLogger.logDebug(TAG, "doOtpValidate, activity is destroyed");
            return;
        }

        if (model == null)
        {
            WpLogger.logVerbose(TAG, "doOtpValidate, view model is null");
            return;
        }

        model.setTransferring(false);

        if (otpInput != null)
        {
            hideSoftInput();
        }

        activity.showProgressDialog(true);

        model.verifyOtp(otpCode).observe(activity, this::onOtpVerifyResult);
    }

    /**
     * On success, stops the timer, hides the description and launches payment if buildPayIntent
     * returns an intent; on failure, shows the error state.
     */
    private void onOtpVerifyResult(Boolean result)
    {
        if (ActivityUtils.isActivityDestroyed(activity))
        {
            return;
        }

        activity.showProgressDialog(false);
        if (result)
        {
            hideOtpTimer();
            otpDescView.setVisibility(View.INVISIBLE);
            Intent intent = buildPayIntent();
            if (intent != null)
            {
                activityResultLauncher.launch(intent);
            }
        }
        else
        {
            showVerifyError();
        }
    }

    /**
     * Returns null when an issue-and-top-up order is already pending for the model's transit AID,
     * so no second payment starts. Otherwise it attaches a new order in the payment-progress state
     * to the model and passes the template and price to the payment activity.
     */
    private Intent buildPayIntent()
    {
        if (TransitCardUtils.hasPendingOrder(activity, model.getTransitAid(), ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP))
        {
            return null;
        }

        Intent intent = new Intent(activity, TransitOnlinePayActivity.class);
        Bundle extras = new Bundle();

        TransitOrder order = new TransitOrder();
        order.setOrderType(ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP);
        order.setOrderStatus(ETransitOrderStatus.ORDER_STATUS_PAYMENT_PROGRESS);
        model.attachOrder(order);

        extras.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", model.getSelectedTemplate());
        extras.putSerializable("EXTRA_TRANSIT_PRICE", model.getSelectedPrice());
        intent.putExtras(extras);
        // SINGLE_TOP reuses the payment activity when it is already at the top of the task instead
        // of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
