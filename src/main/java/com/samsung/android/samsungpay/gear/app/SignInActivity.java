/*
 * Sign-in gate screen that checks whether the paired phone has the pay phone app and a usable
 * transcription version. Depending on the result, it starts sign-in on the phone, asks the user to
 * open the phone app, or reports the phone as unsupported. onResume asks for the phone capability,
 * and the reply sets transcriptionVersion and chooses a display state for updateView. Pressing OK
 * in states 0 or 1 calls getLatestVersion: with no version it asks CaInfoProvider for the CA app
 * version and may open the store listing on the phone, and with a version it launches sign-in. A
 * local broadcast carrying SignIn=1 ends the wait and runs the status check again. View changes
 * are posted through runOnUiThread, so callers on any thread can use them.
 */
package com.samsung.android.samsungpay.gear.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;

import java.util.Set;

import unnamed.AccountChecker;
import unnamed.ActivityLauncher;
import unnamed.AppLog;
import unnamed.CapabilityResult;
import unnamed.CaAppType;
import unnamed.CaInfoProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MessageSender;
import unnamed.NodeClientManager;
import unnamed.PhoneInfo;
import unnamed.ResultNotifier;
import unnamed.StoreRedirectHandler;
import unnamed.TranscriptionVersion;

public class SignInActivity extends SpayBaseActivity {

    public static final String TAG = SignInActivity.class.getSimpleName();
    /**
     * Stays null until a capability result supplies a name; getLatestVersion uses null to choose
     * between the version lookup and launching sign-in.
     */
    public String transcriptionVersion = null;
    public View messageView;
    public View progressBar;
    public TextView messageText;
    public Button okButton;

    /**
     * Only state 1 unregisters this receiver and runs checkAppStatus(false). Any other value is
     * only logged, and the receiver stays registered until onDestroy.
     */
    public BroadcastReceiver signInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.info(TAG, "Sign in success");
            int state = intent.getIntExtra("SignIn", 0);
            AppLog.info(TAG, "State: " + state);
            if (state == 1) {
                LocalBroadcastManager.getInstance(
                        getApplicationContext()).unregisterReceiver(signInReceiver);
                checkAppStatus(false);
            }
        }
    };

    @Override
    public boolean shouldFinishOnStop() {
        return false;
    }

    public final void showMessageViewOnUi() {
        runOnUiThread(() -> {
            messageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        });
    }

    public final void launchSignInActivity() {
        AppLog.trace(TAG, "launchSignInActivity");
        // Sends "sign_in" to the phone and starts sign-in only when the account is ready;
        // otherwise it shows the startup dialog.
        if (AccountChecker.getInstance().isAccountReady()) {
            MessageSender.getInstance().sendMessage("sign_in");
            ResultNotifier.startSignIn(this);
        } else {
            showStartupDialog(true);
        }
    }

    @Override
    public boolean ignoreSignInCheck() {
        return true;
    }

    @Override
    public boolean isAppAlreadyNormal() {
        return false;
    }

    /**
     * Returns the first supported name in the set's iteration order. If none is supported, it
     * returns the name of the last version visited, and it returns null for an empty set. For
     * example, [A unsupported, B supported, C] gives "B", and [A, C] with both unsupported gives
     * "C".
     */
    public final String pickVersion(Set<TranscriptionVersion> versions) {
        String usedVersion = null;
        for (TranscriptionVersion version : versions) {
            if (version.isSupported()) {
                return version.getVersionName();
            }
            usedVersion = version.getVersionName();
        }
        return usedVersion;
    }

    public final void showProgress() {
        runOnUiThread(() -> {
            messageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        });
    }

    public final void showStoreListingOnPhone() {
        AppLog.trace(TAG, "showStoreListingOnPhone");
        Intent intent = ResultNotifier.getStoreIntent();
        // Result 0 starts sign-in, and result 1 starts a store redirect with request type 1. Any
        // other code throws before the delayed message show is posted.
        ActivityLauncher.launchWithResult(getApplicationContext(), intent,
                new ResultReceiver(new Handler()) {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        AppLog.info(TAG, "onReceiveResult resultCode : " + resultCode);
                        switch (resultCode) {
                            case 0: {
                                ResultNotifier.startSignIn(SignInActivity.this);
                                break;
                            }
                            case 1: {
                                StoreRedirectHandler storeRedirectHandler = new StoreRedirectHandler();
                                storeRedirectHandler.setRequestType(1);
                                storeRedirectHandler.start(SignInActivity.this);
                                break;
                            }
                            default: {
                                throw new IllegalStateException(
                                        "Unexpected result " + resultCode);
                            }
                        }
                        // show the screen in 0.5sec
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            // Reached only after result 0 or 1, half a second after handling.
                            showMessageViewOnUi();
                        }, 500);
                    }});
    }

    public final void getLatestVersion() {
        if (transcriptionVersion == null) {
            AppLog.debug(TAG, "getLatestVersion");
            showProgress();
            // OS versions below 31 use the CA_SOS lookup; 31 and above use CA.
            boolean useSOS = PhoneInfo.getOsVersion(getApplicationContext()) < 31;
            CaAppType checkCAAppType = useSOS ? CaAppType.CA_SOS : CaAppType.CA;

            AppLog.debug(TAG, "checkCAAppType: " + checkCAAppType);

            CaInfoProvider.getInstance().requestCaInfo(checkCAAppType,
                    new CaInfoProvider.Callback() {

                        @Override
                        public void onFailure(String cause) {
                            AppLog.info(TAG, "Fail: " + cause);
                            showStoreListingOnPhone();
                        }

                        @Override
                        public void onSuccess(boolean isLocal, CaInfoProvider.CaAppInfo response) {
                            AppLog.info(TAG, "Success");
                            AppLog.info(TAG, "CA appInfo: " + response.toString());
                            int displayState;
                            if (useSOS) {
                                // With the SOS lookup, version codes of 500020006 or more show
                                // state 3, the upgrade message, and lower codes show state 2, not
                                // supported.
                                displayState = (response.getVersionCode() >= 500020006)
                                        ? 3
                                        : 2;
                                updateView(displayState);
                                showMessageViewOnUi();
                            } else if (response.getVersionCode() > 0 && response.getVersionCode() < 500020006) {
                                AppLog.info(TAG, "not support model: "
                                        + response.getVersionCode());
                                updateView(2);
                                showMessageViewOnUi();
                            } else {
                                AppLog.info(TAG, "startRemoteGalaxyStore");
                                showStoreListingOnPhone();
                            }
                        }
                    });
        } else {
            // A version is already known, so the lookup is skipped and sign-in starts directly.
            launchSignInActivity();
        }
    }

    /**
     * A result with no version set keeps the earlier transcriptionVersion. The method returns true
     * only when the stored name is non-empty, so a version found before still counts.
     */
    public boolean updateTranscriptionCapability(CapabilityResult result) {
        Set<TranscriptionVersion> transcriptionVersions = result.getTranscriptionVersions();
        if (transcriptionVersions != null) {
            AppLog.info(TAG, "updateTranscriptionCapability " + transcriptionVersions.size());
            transcriptionVersion = pickVersion(transcriptionVersions);
        }
        return !TextUtils.isEmpty(transcriptionVersion);
    }

    public final void updateView(int displayState) {
        runOnUiThread(() -> {
            // States 0 and 1 point OK at getLatestVersion, while 2, 3 and 4 point it at finish.
            // State 5, or any other value, leaves the text and listener as they were.
            switch (displayState) {
                case 0:
                    messageText.setText(R.string.get_ready_to_use_spay_on_phone);
                    okButton.setOnClickListener(view -> {
                        getLatestVersion();
                    });
                    break;
                case 1:
                    messageText.setText(String.format(
                            getString(R.string.open_your_phone),
                            getString(R.string.app_name)));
                    okButton.setOnClickListener(view -> {
                        getLatestVersion();
                    });
                    break;
                case 2:
                case 4:
                    messageText.setText(String.format(
                            getString(R.string.not_supported_by_your_phone),
                            getString(R.string.app_name)));
                    okButton.setOnClickListener(view -> {
                        finish();
                    });
                    break;
                case 3:
                    messageText.setText(String.format(
                            getString(R.string.not_supported_by_your_phone_need_upgrade),
                            getString(R.string.app_name)));
                    okButton.setOnClickListener(view -> {
                        finish();
                    });
                    break;
            }

            // State 5 keeps the message hidden
            if (displayState != 5) {
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        messageView = findViewById(R.id.message_view);
        progressBar = findViewById(R.id.progressBar);
        messageText = (TextView) findViewById(R.id.signin_message);
        okButton = (Button) findViewById(R.id.ok_btn);
        // Users who are already signed in start at state 5 with the message hidden; everyone else
        // sees state 0.
        updateView(ResultNotifier.isSignedIn() ? 5 : 0);
        LocalBroadcastManager.getInstance(
                getApplicationContext()).registerReceiver(signInReceiver,
                new IntentFilter("SigninFilter"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(signInReceiver);
        // The pending sign-in flag is cleared only when signed in; otherwise it keeps its value.
        if (ResultNotifier.isSignedIn()) {
            ResultNotifier.setSignInPending(false);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.trace(TAG, "onResume");
        // requestCapability is called twice, one call carrying the success listener and the other
        // the failure listener.
        if (PhoneInfo.isPhoneSupported(this)) {
            NodeClientManager.getInstance(this)
                    .requestCapability("samsung_pay_phone_app", 1)
                    .addOnSuccessListener((capability)-> {
                        AppLog.trace(TAG, "handleSignInAfterTutorial::addOnSuccessListener");
                        int displayState;
                        // If a version is known and the user is signed in, sign-in launches with
                        // no view change. A version without sign-in gives state 0, and no version
                        // gives state 1.
                        if (updateTranscriptionCapability(capability)) {
                            if (ResultNotifier.isSignedIn()) {
                                launchSignInActivity();
                                return;
                            }
                            displayState = 0;
                        } else {
                            displayState = 1;
                        }
                        updateView(displayState);
                    });
            NodeClientManager.getInstance(this)
                    .requestCapability("samsung_pay_phone_app", 1)
                    .addOnFailureListener((exception)-> {
                        updateView(1);
                    });
        } else {
            // An unsupported phone gets state 4, the not-supported message, whose OK button
            // finishes the screen.
            updateView(4);
        }
    }
}
