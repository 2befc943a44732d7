/*
 * Hosts the provisioning intro screen. onCreate sets up the window and the intro layout, creates a
 * ProvisioningController, and then wraps the activity and controller in a
 * DataContainerForProvisioningState that decides which step runs next. Every onStart calls
 * verifyNextAction, which moves to the main thread and waits until the container reports ready. It
 * then stops behind a blocking dialog when the legacy watch plugin is active, or otherwise hands
 * the container to the provisioning-state navigator. Two local receivers follow the lifecycle: the
 * exit receiver lives from onCreate to onDestroy, and the screen-off receiver from onResume to
 * onPause.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvStateManager;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.state.NavigatorForProvisioningState;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import unnamed.LocalBroadcastHelper;
import unnamed.SDialog;
import unnamed.WpLogger;
import unnamed.CommonPreferences2;
import unnamed.ProvState;

public class ProvisioningActivity extends SpayBaseActivity {

    /**
     * Bound to the main looper, so verifyNextAction can re-post itself here from a background
     * thread; it is also handed to ActivityUtil.setupWindow.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first onResume and reused after that, so onPause always unregisters the same
     * instance that was registered.
     */
    public BroadcastReceiver screenOffReceiver;
    public BroadcastReceiver exitReceiver;
    /**
     * Built in onCreate before setupIntroViews, which needs it; onResume, onSaveInstanceState and
     * onDestroy all dereference it.
     */
    public ProvisioningController controller;

    /**
     * Created last in onCreate because it takes the controller; onStart runs after onCreate, so
     * verifyNextAction always finds it set.
     */
    public DataContainerForProvisioningState dataContainer;

    /**
     * Returns true only when the legacy plugin is active, after showing a dialog whose OK button
     * closes the task through finishAffinity; verifyNextAction stops when this returns true.
     * Otherwise it returns false and shows nothing.
     */
    public final boolean checkUnsupportedWatch() {
        if (WearableProviderManager.getInstance().isLegacyPluginActive()) {
            final SDialog dialog = new SDialog(this);
            dialog.setMessageRes(R.string.error_unsupported_watch);
            dialog.setPositiveButton(R.string.ok, (dialogInterface, which) -> exitOnDialogClick(dialog, dialogInterface, which));
            // With both cancel paths turned off, OK is the only way out of the dialog, so the user
            // cannot go back into provisioning on an unsupported watch.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }
        return false;
    }

    public final void registerScreenOffReceiver() {
        // The null check keeps a single receiver across pause/resume cycles instead of creating a
        // new one each time.
        if (this.screenOffReceiver == null) {
            this.screenOffReceiver = new BroadcastReceiver() {
                @Override public void onReceive(final Context context, final Intent intent) {
                    final String action = intent.getAction();
                    WpLogger.logInfo("ProvisioningActivity", "prov intent : " + action);
                    if ("android.intent.action.SCREEN_OFF".equals(action)) {
                        // The window is refreshed every time the screen turns off while the
                        // activity is resumed.
                        ActivityUtil.refreshWindow(ProvisioningActivity.this);
                    }
                }
            };
        }
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.screenOffReceiver, intentFilter);
    }

    public final void setupActionBar() {
        final ActionBarHelper actionBarHelper = this.getActionBarHelper();
        // getActionBarHelper may return null; in that case the title and hide calls are skipped.
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.app_name);
            actionBarHelper.hideActionBar();
        }
    }

    public final void setupIntroViews() {
        final View splash = this.findViewById(R.id.splash_layout);
        final View introEnd = this.findViewById(R.id.intro_end);
        // This must run after setContentView: both views come from the provisioning_intro layout,
        // and initViews shows the splash and hides the intro-end view.
        controller.initViews(splash, introEnd);
    }

    public final void unregisterExitReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.exitReceiver);
    }

    public final void unregisterScreenOffReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.screenOffReceiver);
    }

    public final void verifyNextAction() {
        WpLogger.logInfo("ProvisioningActivity", "verifyNextAction");
        // Posting rather than continuing here keeps the dialog and navigation on the main thread;
        // the posted call goes through every check again.
        if (!this.isMainThread()) {
            this.handler.post(this::verifyNextAction);
            return;
        }
        // When the state is not ready, this returns without retrying. The only caller here is
        // onStart, so the next attempt comes on the next start.
        if (!dataContainer.getStateReady()) {
            WpLogger.logWarning("ProvisioningActivity", "state is not ready");
            return;
        }
        if (checkUnsupportedWatch()) {
            return;
        }
        // The navigator picks the starting step from the container's state, and run(null) launches
        // it.
        NavigatorForProvisioningState.getStarter(dataContainer).run(null);
    }

    @Override
    public boolean shouldWaitForPermission() {
        return false;
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        WpLogger.logInfo("ProvisioningActivity", "onCreate()");
        super.onCreate(bundle);
        this.setupActionBar();
        this.registerExitReceiver();
        ActivityUtil.setupWindow(this.getWindow(), this.handler, this);
        this.setContentView(R.layout.provisioning_intro);
        // Each creation resets the shared provisioning state to PROV_DEFAULT before the controller
        // and container are built.
        ProvStateManager.getInstance().setState(ProvState.PROV_DEFAULT);
        controller = new ProvisioningController(this);
        this.setupIntroViews();
        CommonPreferences2.getInstance().setSamsungAccountDialog(false);
        // Built after setupIntroViews, so the container receives a controller whose views already
        // exist.
        dataContainer = new DataContainerForProvisioningState(this, controller);
    }

    @Override
    public void onDestroy() {
        WpLogger.logInfo("ProvisioningActivity", "onDestroy()");
        // Pairs with the registerExitReceiver call in onCreate.
        this.unregisterExitReceiver();
        super.onDestroy();
        // hideSplash clears the keep-screen-on flag, catching and logging any failure, and hides
        // the splash root.
        controller.hideSplash();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The up/home item finishes the activity and still falls through to the superclass
        // handler.
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        WpLogger.logInfo("ProvisioningActivity", "onPause()");
        // Pairs with registerScreenOffReceiver in onResume, so no screen-off refresh happens while
        // the activity is paused.
        this.unregisterScreenOffReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        WpLogger.logInfo("ProvisioningActivity", "onResume()");
        super.onResume();
        ActivityUtil.refreshWindow(this);
        this.registerScreenOffReceiver();
        // resumeIntro refreshes the intro-end view only when it is shown.
        controller.resumeIntro();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the intro view state code under CURRENT_STATE, for example 200 once
        // enterIntroEndState has run and 100 before that.
        bundle.putInt("CURRENT_STATE", controller.getIntroViewState().getCode());
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, including returns from screens opened by the launchers, so the
        // next step is checked again each time.
        verifyNextAction();
    }

    public final void registerExitReceiver() {
        // A new receiver is created on each call; onCreate is the only caller.
        exitReceiver = new BroadcastReceiver() {
            @Override public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                WpLogger.logInfo("ProvisioningActivity", "prov intent : " + action);
                // TextUtils.equals tolerates a null action, which simply does not match.
                if (TextUtils.equals((CharSequence) action, (CharSequence) "system.exit")) {
                    ProvisioningActivity.this.finish();
                }
            }
        };
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("system.exit");
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.exitReceiver, intentFilter);
    }

    private void exitOnDialogClick(final SDialog sDialog, final DialogInterface dialogInterface, final int n) {
        // finishAffinity closes this activity together with the activities below it in the task
        // that share its affinity; after that the dialog is dismissed.
        this.finishAffinity();
        sDialog.dismiss();
    }

}
