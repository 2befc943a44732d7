/*
 * Owns the activity-bound launchers and the two intro view controllers used by
 * ProvisioningActivity. The constructor creates five launchers and registers each one with the
 * activity. initViews then binds the splash and intro-end controllers; most other methods forward
 * to one of them, so initViews must run first. The intro moves from SPLASH_VIEW to INTRO_END_VIEW
 * in enterIntroEndState. The final hand-off goes through moveToHomeScreen, which raises the stage,
 * starts the caller activity if one was passed in, and sends the stored access token to
 * PaymentOperation.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.provisioning.launchers.AcceptTncLauncher;
import com.samsung.android.samsungpay.gear.ui.provisioning.launchers.BTLauncher;
import com.samsung.android.samsungpay.gear.ui.provisioning.launchers.ESEDataCheckLauncher;
import com.samsung.android.samsungpay.gear.ui.provisioning.launchers.PermissionLauncher;
import com.samsung.android.samsungpay.gear.ui.provisioning.launchers.SamsungAccountHelperForProvisioning;

import unnamed.CommonPreferences;
import unnamed.StatusCodes;
import unnamed.PropertyStore2;
import unnamed.GearPreferences;
import unnamed.ActivityReporter;
import unnamed.SpayCommonUtils;
import unnamed.RequestState;
import unnamed.WpLogger;
import unnamed.ErrorDialogHelper;

public class ProvisioningController {
    /**
     * Used to register the launchers, read the starting intent, and start and finish activities.
     */
    public final ComponentActivity activity;

    /**
     * ProvisioningActivity saves these codes in onSaveInstanceState: 100 for the splash, 200 for
     * the intro-end view.
     */
    public enum IntroViewState {
        SPLASH_VIEW(100),
        INTRO_END_VIEW(200);

        public final int code;

        IntroViewState(int k) {
            code = k;
        }

        public int getCode() {
            return code;
        }

    }

    public final SamsungAccountHelperForProvisioning samsungAccountHelper;
    public final AcceptTncLauncher acceptTncLauncher;
    public final BTLauncher btLauncher;

    public final ESEDataCheckLauncher eseDataCheckLauncher;
    public final PermissionLauncher permissionLauncher;

    public final Handler handler;
    /**
     * Starts as SPLASH_VIEW; only enterIntroEndState changes it, and nothing here sets it back.
     */
    public IntroViewState introViewState = IntroViewState.SPLASH_VIEW;
    public SplashViewController splashViewController;
    public IntroEndViewController introEndViewController;

    /**
     * Each launcher is created and bound to the activity once per controller. The ESE check
     * launcher receives onEseCheckResult as its result callback.
     */
    public ProvisioningController(ComponentActivity activity) {
        this.activity = activity;
        samsungAccountHelper = new SamsungAccountHelperForProvisioning();
        acceptTncLauncher = new AcceptTncLauncher();
        btLauncher = new BTLauncher();
        eseDataCheckLauncher = new ESEDataCheckLauncher();
        permissionLauncher = new PermissionLauncher();
        acceptTncLauncher.setupLauncher(activity);
        samsungAccountHelper.initLaunchers(activity);
        btLauncher.setupLauncher(activity);
        eseDataCheckLauncher.setupLauncher(activity, (resultCode, data) -> onEseCheckResult(resultCode, data));
        permissionLauncher.setupLauncher(activity);
        // Main-looper handler used by goProvDone to finish the activity after a delay.
        handler = new Handler(Looper.getMainLooper());
    }

    private void onContinueClicked(View p0) {
        moveToHomeScreen();
    }

    private void onEseCheckResult(int resultCode, Intent data) {
        // Only RESULT_OK moves on; any other result leaves the screen unchanged. On success the
        // intro-end view is shown and moveToHomeScreen runs right away. A later tap on the start
        // control runs moveToHomeScreen again through onContinueClicked.
        if (resultCode == Activity.RESULT_OK) {
            showIntroEnd(view -> onContinueClicked(view));
            moveToHomeScreen();
        }
    }

    public void onDmIdChanged() {
        WpLogger.logInfo("ProvisioningController", "mBaseSigninCB : onFailed() DMID_IS_CHANGED");
        // Forwards the change to the network utility with the application context.
        CommonNetworkUtil.getInstance().handleDmIdChanged(MediatorHolder.getApplicationContext());
    }

    public void switchToIntroEnd(boolean isDemo) {
        enterIntroEndState();
        // The flag is passed straight through as the enabled state of the start control.
        introEndViewController.setStartEnabled(isDemo);
    }

    public void goProvDone() {
        final int stage = PropertyStore2.getInstance().getStage();
        // The stage is only ever raised to STATUS_ACTIVE; a stage that is already at or above it
        // is left untouched.
        if (stage < StatusCodes.STATUS_ACTIVE) {
            WpLogger.logAsVerbose("ProvisioningController", "goProvDone() called, set init state as " + StatusCodes.STATUS_ACTIVE);
            PropertyStore2.getInstance().setStage(StatusCodes.STATUS_ACTIVE);
        }
        // The caller.activity extra carries the intent to return to. When it is absent, nothing is
        // started and this activity is not finished here.
        final Intent intent = (Intent) activity.getIntent().getParcelableExtra("caller.activity");
        if (intent == null) {
            WpLogger.logDebug("ProvisioningController", "No caller after ProvisioningActivity, so startActivity is canceled");
        } else {
            intent.setAction("provisioning.done");
            activity.startActivity(intent);
            // Finishing is delayed 700 ms on the main looper so the caller activity is started
            // first.
            this.handler.postDelayed(activity::finish, 700L);
        }
    }

    /**
     * Shows the splash and hides the intro-end view. Every other view method here dereferences
     * these two controllers and needs this call first.
     */
    public void initViews(View splash, View introEnd) {
        splashViewController = new SplashViewController(activity, splash);
        introEndViewController = new IntroEndViewController(introEnd);
        splashViewController.showSplash();
        introEndViewController.hide();
    }

    /**
     * Runs in a fixed order: log, report, goProvDone, mark token sync as "done", then send the
     * stored user access token. The listener only logs the outcome.
     */
    public void moveToHomeScreen() {
        WpLogger.logAsVerbose("ProvisioningController", "moveToHomeScreen : ");
        SpayCommonUtils.logBigData("205", "2007", -1L, null);
        ActivityReporter.report(activity);
        goProvDone();
        GearPreferences.getInstance().setAccTokenSync("done");
        PaymentOperation.ResultListener resultListener = new PaymentOperation.ResultListener() {

            @Override
            public void onSuccess(PaymentOperationStatus.EResult p0, PaymentOperationStatus.EStatus resultStatus, int p2, RequestState requestState) {
                WpLogger.logInfo("ProvisioningController", "onSuccess setJWTToken");
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult p0, PaymentOperationStatus.EStatus p1, int p2, RequestState requestState) {
                // The failure callback may carry a null request state; in that case nothing is
                // logged.
                if (requestState != null) {
                    WpLogger.logInfo("ProvisioningController", "onFail setJWTToken = [" + requestState.getCode() + "]");
                }
            }
        };
        PaymentOperation.getInstance().setJwtToken(CommonPreferences.getInstance().getUserAuthAccessToken(), resultListener);
    }

    public void resumeIntro() {
        // A hidden intro-end view is not refreshed on resume.
        if (introEndViewController.isShown()) {
            introEndViewController.refresh();
        }
    }

    public void showIntroEnd(View.OnClickListener onClickListener) {
        enterIntroEndState();
        introEndViewController.setOnStartClickListener(onClickListener);
    }

    public void applyGdprBlocklist() {
        // The GDPR flag and the status notification happen only on the first call; later calls
        // only show the error dialog.
        if (!PropertyStore2.getInstance().getBlocklistByGDPR()) {
            PropertyStore2.getInstance().setBlocklistByGDPR(true);
            PaymentOperation.getInstance().notifyStatusUpdated(true);
        }
        ErrorDialogHelper.show(activity);
    }

    /**
     * Shared by showIntroEnd and switchToIntroEnd. Setting the state first means
     * onSaveInstanceState stores 200 from here on, even while the view is still starting.
     */
    public void enterIntroEndState() {
        introViewState = IntroViewState.INTRO_END_VIEW;
        splashViewController.hideSplash();
        introEndViewController.start();
    }

    public ESEDataCheckLauncher getEseDataCheckLauncher() {
        return eseDataCheckLauncher;
    }

    public IntroViewState getIntroViewState() {
        return introViewState;
    }

    public PermissionLauncher getPermissionLauncher() {
        return permissionLauncher;
    }

    public void setSplashVisible(boolean visible) {
        splashViewController.setLoadingVisible(visible);
    }

    public void hideSplash() {
        splashViewController.hideSplash();
    }

    public void showSplashProgress(int percentage) {
        // The value is handled as a byte count: negative values make the bar indeterminate, and
        // other values are measured against the file size set by showInstallPrompt.
        splashViewController.updateProgressAsync(percentage);
    }

    public void showSplashMessage(int messageId) {
        splashViewController.setMessageAsync(messageId);
    }

    public void showInstallPrompt(View.OnClickListener onClickListener, AppStoreVersionManager.AppInfo appInfo) {
        splashViewController.showInstallOption(onClickListener, appInfo);
    }

    public void switchSplashView(int viewId) {
        // Shows one of the three splash panels and hides the other two; nothing changes if that
        // panel is already visible.
        splashViewController.switchView(viewId);
    }

}
