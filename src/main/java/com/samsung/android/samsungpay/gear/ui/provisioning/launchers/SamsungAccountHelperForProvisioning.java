/*
 * Routes account sign-in and token requests through activity result launchers and passes each
 * result to a callback stored per request. initLaunchers registers four StartActivityForResult
 * launchers on an activity and gets the shared account helper. requestLogin and requestToken store
 * a callback, then have the helper start its flow on the matching launcher. When the launched
 * activity returns, the matching private handler forwards the result code and data to the stored
 * callback. initLaunchers must run before any other call, because every request reads fields that
 * it fills.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.launchers;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;

import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

public class SamsungAccountHelperForProvisioning {
    public ActivityResultLauncher<Intent> signInLauncher;
    public ActivityResultLauncher<Intent> tokenLauncher;
    public ActivityResultLauncher<Intent> settingsLauncher;
    public ActivityResultLauncher<Intent> installLauncher;
    public SamsungAccountHelper accountHelper;
    public ILauncherCallback loginCallback;
    public ILauncherCallback tokenCallback;
    public ILauncherCallback settingsCallback;
    public ILauncherCallback installCallback;

    /**
     * Each of the four handlers drops the result when its callback is null. The settings and
     * install callbacks can only be set through their public fields.
     */
    private void onInstallResult(ActivityResult result) {
        if (installCallback != null) {
            installCallback.onResult(result.getResultCode(), result.getData());
        }
    }

    private void onSettingsResult(ActivityResult result) {
        if (settingsCallback != null) {
            settingsCallback.onResult(result.getResultCode(), result.getData());
        }
    }

    private void onLoginResult(ActivityResult result) {
        if (loginCallback != null) {
            loginCallback.onResult(result.getResultCode(), result.getData());
        }
    }

    private void onTokenResult(ActivityResult result) {
        if (tokenCallback != null) {
            tokenCallback.onResult(result.getResultCode(), result.getData());
        }
    }

    /**
     * The callback is stored before launching because the token handler reads tokenCallback when
     * the result arrives. A second request replaces the first callback, so only the latest caller
     * is told.
     */
    public void requestToken(String clientId, ILauncherCallback callback) {
        tokenCallback = callback;
        accountHelper.requestAuthWithResult(tokenLauncher, clientId);
    }

    public void requestLogin(ILauncherCallback callback) {
        loginCallback = callback;
        accountHelper.requestAccountInfo(signInLauncher);
    }

    /**
     * Must run while the activity is still being created, because registerForActivityResult throws
     * once the activity has reached STARTED. accountHelper is assigned last, so calling isSignedIn
     * or a request method before this fails on a null helper.
     */
    public void initLaunchers(ComponentActivity activity) {
        registerLoginLauncher(activity);
        registerTokenLauncher(activity);
        registerSettingsLauncher(activity);
        registerInstallLauncher(activity);
        accountHelper = SamsungAccountHelper.getInstance(activity.getApplicationContext());
    }

    public final void registerInstallLauncher(ComponentActivity activity) {
        installLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), o -> onInstallResult(o));
    }

    public final void registerSettingsLauncher(ComponentActivity activity) {
        settingsLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), o -> onSettingsResult(o));
    }

    public final void registerLoginLauncher(ComponentActivity activity) {
        signInLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), o -> onLoginResult(o));
    }

    public final void registerTokenLauncher(ComponentActivity activity) {
        tokenLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), o -> onTokenResult(o));
    }

    public boolean isSignedIn() {
        return accountHelper.isAccountRegistered();
    }

    /**
     * Unlike the launcher flows, this callback goes straight to requestAccessToken and is not kept
     * in a field.
     */
    public void addLoginCallback(SamsungAccountHelper.OnLoginCallback callback) {
        accountHelper.requestAccessToken(callback);
    }
}
