/*
 * Settings screen that resets the app after the user confirms their account password. A tap on the
 * reset button logs usage, runs readiness checks, disables the button and requests a password
 * check; onActivityResult for request code 30201 then calls resetApp or re-enables the button.
 * resetApp either shows the local reset dialog or, with the feature flag on and arguments marking
 * another device, sends a wipe-out request whose reply reaches WipeHandler. The fragment also
 * keeps the current settings key in step with its lifecycle and sets the action bar title.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.setting.SettingsActivity;

public class ResetAppFragment extends Fragment {
    /**
     * DEVICE_DMID argument, sent with the wipe-out request; read only when the other-device flag
     * is on, otherwise null.
     */
    public String deviceDmid;
    /**
     * DEVICE_NAME argument, formatted into the success toast.
     */
    public String deviceName;
    public Activity activity;
    public Fragment fragment;
    public InputMethodManager imm;
    public Button resetButton = null;
    public View rootView;
    /**
     * Dialog returned by showResetDialog and passed back into it on the next reset; onDestroy
     * dismisses it if still showing.
     */
    public ProgressDialog2 wipeTask = null;
    /**
     * Receives the wipe-out reply through the Messenger that requestWipeOut builds on it.
     */
    public WipeHandler messageHandler = new WipeHandler(this);
    /**
     * True selects the remote wipe-out path in resetApp, but only while the feature flag is on.
     */
    public boolean isOtherDeviceResetRequest = false;

    /**
     * Status handler bound to this fragment; only token 7007, the wipe-out request, is acted on.
     */
    public static class WipeHandler extends BaseStatusHandler<ResetAppFragment> {
        public WipeHandler(ResetAppFragment resetAppFragment) {
            super("SettingsResetAppFragment", resetAppFragment);
        }

        @Override
        public void handleStatus(ResetAppFragment resetAppFragment, int token, int status, Object obj, Bundle bundle) {
            Context applicationContext;
            // A negative status means failure: for 7007 it is only logged, and other tokens are
            // ignored.
            if (status < 0) {
                if (token == 7007) {
                    WpLogger.logVerbose("SettingsResetAppFragment", "wipe out one of my devices failed");
                    return;
                }
                return;
            }
            switch (token) {
                case 7007:
                    // A null context skips only the toast; the success log and the finish of a
                    // SettingsActivity host still happen, and other hosts stay open.
                    applicationContext = MediatorHolder.getApplicationContext();
                    if (applicationContext != null) {
                        Toast.makeText(applicationContext, applicationContext.getString(R.string.reset_device_has_been_reset, ResetAppFragment.getDeviceName(resetAppFragment)), Toast.LENGTH_LONG).show();
                    }
                    WpLogger.logVerbose("SettingsResetAppFragment", "wipe out one of my devices succeeded");
                    if (resetAppFragment.activity instanceof SettingsActivity) {
                        resetAppFragment.activity.finish();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Stops silently unless checkWithDialog passes, isReady is true and Bluetooth is online; only
     * then is the button disabled, so it cannot be tapped again until onActivityResult handles the
     * password result.
     */
    private void onResetClicked(View view) {
        SpayCommonUtils.logBigData("357", "3516", -1L, null);
        AppFeatureLog.insertLog(this.activity, "APRS");
        if (!SpayCommonUtils.checkWithDialog(this.activity)) {
            return;
        }
        if (SpayCommonUtils.isReady()) {
            if (BtConnectionChecker.isBTOnline(this.activity)) {
                WpLogger.logInfo("SettingsResetAppFragment", "step 3");
                this.resetButton.setEnabled(false);
                SamsungAccountHelper.getInstance(this.activity.getApplicationContext()).requestConfirmPassword(this.fragment);
                return;
            }
            return;
        }
    }

    /**
     * Uses token 7007 and a Messenger on messageHandler so the reply arrives in
     * WipeHandler.handleStatus; nothing is sent if checkWithDialog fails.
     */
    public void requestWipeOut() {
        WpLogger.logVerbose("SettingsResetAppFragment", "requestWipeOutOneOfMyDevice invoked");
        if (SpayCommonUtils.checkWithDialog(this.activity)) {
            ProvisioningRequests.sendWipeoutDevice(7007, new Messenger(this.messageHandler), null, this.deviceDmid);
        }
    }

    /**
     * Casts the host to SpayBaseActivity, so this fragment must be hosted there; the title is set
     * only when an action bar helper exists.
     */
    public void customizeActionBar() {
        ((SpayBaseActivity) getActivity()).initActionBar();
        ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.set_app_reset);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        WpLogger.logAsVerbose("SettingsResetAppFragment", "onActivityResult is called, requestCode = " + requestCode + ", resultCode = " + resultCode);
        // 30201: result of the Samsung account password check
        if (requestCode != 30201) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else if (resultCode == -1) {
            resetApp();
        } else {
            this.resetButton.setEnabled(true);
            SpayBaseActivity.activityResultNotOKForSACheckPassWord(this.activity, resultCode, intent);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
        this.fragment = this;
        SettingFragmentManager.getInstance().setCurrentKey("reset_app");
        // "input_method" is the input method service name; imm is used in onPause to hide the
        // keyboard.
        this.imm = (InputMethodManager) this.activity.getSystemService("input_method");
        // Arguments are read only under this flag, so with it off isOtherDeviceResetRequest stays
        // false and resetApp always takes the local path.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_DEVICE_BINDING_RESET_APP_ON_OTHER_DEVICE")) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.isOtherDeviceResetRequest = arguments.getBoolean("IS_OTHER_DEVICE_RESET_REQUEST", false);
                this.deviceName = arguments.getString("DEVICE_NAME");
                this.deviceDmid = arguments.getString("DEVICE_DMID");
            }
        }
        WpLogger.logVerbose("SettingsResetAppFragment", "onCreate");
        // The window resizes instead of panning when the
        // keyboard shows.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        WpLogger.logVerbose("SettingsResetAppFragment", "onCreateView");
        this.activity = getActivity();
        ResetAppFragment resetAppFragment = this;
        this.rootView = layoutInflater.inflate(R.layout.settings_resetapp, viewGroup, false);
        this.resetButton = (Button) this.rootView.findViewById(R.id.reset_btn);
        // findViewById on the button itself returns the button when its id matches, so the
        // listener is set on resetButton.
        this.resetButton.findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                resetAppFragment.onResetClicked(view);
            }
        });
        // Consume all touches on the root view
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        return this.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // Sets the settings key back to home, undoing the reset_app key set in onCreate and
        // onResume.
        SettingFragmentManager.getInstance().setCurrentKey("home");
        ProgressDialog2 serverProgressDialog = this.wipeTask;
        if (serverProgressDialog != null && serverProgressDialog.isShowing()) {
            this.wipeTask.dismiss();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Uses rootView's window token, so it relies on onCreateView having run.
        this.imm.hideSoftInputFromWindow(this.rootView.getWindowToken(), 0);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        SpayCommonUtils.logBigDataEvent("357");
        // this.activity is re-read when null so later uses such as onResetClicked see the host.
        if (this.activity == null) {
            WpLogger.logAsVerbose("SettingsResetAppFragment", "mActivity is null");
            this.activity = getActivity();
        }
        SettingFragmentManager.getInstance().setCurrentKey("reset_app");
        super.onResume();
        WpLogger.logInfo("SettingsResetAppFragment", "onResume()");
        customizeActionBar();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        CardHolderNameConfig.getInstance().bindTitle(this, this.rootView, R.string.set_app_reset);
    }

    public final void resetApp() {
        WpLogger.logInfo("SettingsResetAppFragment", "Reset App By Setting Menu");
        // The local path disables CountryCodeProvider and keeps the new dialog in wipeTask; the
        // remote path, taken when the flag is on and the request targets another device, sends a
        // wipe-out instead.
        if (!FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_DEVICE_BINDING_RESET_APP_ON_OTHER_DEVICE") || !this.isOtherDeviceResetRequest) {
            CountryCodeProvider.getInstance().setEnabled(false);
            this.wipeTask = ResetDialogHelper.showResetDialog(this, this.wipeTask);
            return;
        }
        requestWipeOut();
    }

    /**
     * Static accessor used by WipeHandler to read deviceName for the toast.
     */
    public static String getDeviceName(ResetAppFragment serverProgressDialog) {
        return serverProgressDialog.deviceName;
    }
}
