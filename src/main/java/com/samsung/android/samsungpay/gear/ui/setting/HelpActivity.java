/*
 * Hosts the help screens and switches between them by string key. onSelected maps a key to an
 * action: showing a fragment from HelpFragmentManager in the content container, opening the bug
 * report or contact flow, or falling back to the help home; help list fragments call it through
 * OnSelectedListener. onCreate chooses the first screen from a deep link extra or from the tag
 * last stored in HelpFragmentManager. A fragment transaction step that throws
 * IllegalStateException stores a code in pendingError, which onPostResume uses to repeat that step
 * once before clearing it. A screen-off receiver is registered in onResume and unregistered in
 * onPause.
 */
package com.samsung.android.samsungpay.gear.ui.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActivityUtil;
import unnamed.AppFeatureLog;
import unnamed.BugReportManager;
import unnamed.DeepLinkConstants;
import unnamed.ErrorReportLauncher;
import unnamed.HelpFragmentManager;
import unnamed.LocalBroadcastHelper;
import unnamed.ProgressDialog2;
import unnamed.RewardsHelpFragment;
import unnamed.SpayCommonUtils;
import unnamed.SupportLinks;
import unnamed.WpLogger;

public class HelpActivity extends SpayBaseActivity implements AbstractHelpFragment.OnSelectedListener {
    /**
     * Static, so every instance shares this monitor; it serializes addWebViewContents and
     * addHowToUse, while replaceContent synchronizes on the activity itself.
     */
    public static final Object[] LOCK = new Object[]{};
    public final String TAG = HelpActivity.class.getSimpleName();
    public Fragment currentFragment = null;
    public ProgressDialog2 progressDialog;
    public FragmentManager fragmentManager;
    /**
     * Codes set on IllegalStateException: 1 by popBackAllFragments, 2 by addHowToUse, 3 by
     * addWebViewContents, 4 by replaceContent, 5 by goHelpHome2; 0 means nothing is pending.
     */
    public int pendingError = 0;
    /**
     * When true, most keys are redirected to the help home, and web and how-to screens are shown
     * without a back-stack entry.
     */
    public boolean deepLink = false;
    public String scheme = "https";
    public String host = "help.content.example";

    /**
     * Redraws the screen through ActivityUtil when a screen-off broadcast arrives over the local
     * broadcast helper.
     */
    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WpLogger.logInfo(HelpActivity.getTag(HelpActivity.this), "onReceive action : " + action);
            if ("android.intent.action.SCREEN_OFF".equals(action)) {
                ActivityUtil.refreshScreen(HelpActivity.this);
            }
        }
    };

    public static String getTag(HelpActivity helpActivity) {
        return helpActivity.TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.logAsVerbose(this.TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        this.progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);
        setContentView(R.layout.help_view);
        this.fragmentManager = getSupportFragmentManager();
        String fromDeeplink = null;
        if (getIntent() != null) {
            // The flag is removed after it is read, so a recreation that reuses this intent does
            // not reset the stored tag again.
            boolean isFromBeginning = getIntent().getBooleanExtra("FromBeginning", false);
            getIntent().removeExtra("FromBeginning");
            // Resetting to "home" makes the non-deep-link path below open the home list instead of
            // the screen that was stored last.
            if (isFromBeginning && !"home".equals(HelpFragmentManager.getInstance().getFragmentTag())) {
                WpLogger.logDebug(this.TAG, "Wrong Fragment is set, reset it as Home");
                HelpFragmentManager.getInstance().setFragmentTag("home");
            }
            fromDeeplink = getIntent().getStringExtra(DeepLinkConstants.enterFromDeeplinkAction);
        }
        if (!TextUtils.isEmpty(fromDeeplink)) {
            WpLogger.logInfo(this.TAG, "deeplink case");
            this.deepLink = true;
            // This deep link replaces the content directly, without a back-stack entry, and stores
            // its tag so that later routing by tag returns here.
            if (TextUtils.equals(fromDeeplink, "howtousesamsungpay")) {
                WpLogger.logInfo(this.TAG, "launch How to use Samsung Pay");
                this.currentFragment = HelpFragmentManager.getInstance().getFragment("how_to_use_samsungpay");
                FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
                try {
                    fragmentTransaction.replace(16908290, this.currentFragment);
                    fragmentTransaction.setTransition(4097);
                } finally {
                    fragmentTransaction.commit();
                }
                HelpFragmentManager.getInstance().setFragmentTag("how_to_use_samsungpay");
                return;
            } else if (TextUtils.equals(fromDeeplink, "help")) {
                WpLogger.logInfo(this.TAG, "launch Help");
                if (getIntent() != null) {
                    String value = "home";
                    Uri uri = getIntent().getData();
                    // The menu query parameter picks the key to route to, falling back to "home"
                    // when it is missing or empty; stored fragments are cleared first so the
                    // routing starts from an empty set.
                    String tempValue = uri.getQueryParameter(DeepLinkConstants.menuValue);
                    if (!TextUtils.isEmpty(tempValue)) {
                        value = tempValue;
                    }
                    HelpFragmentManager.getInstance().removeAll();
                    onSelected(value);
                } else {
                    onSelected("home");
                }
                return;
            }
        } else {
            this.deepLink = false;
            // Only on first creation; after a recreation the fragment manager restores the shown
            // fragments itself, and routing again would add a second copy.
            if (savedInstanceState == null) {
                WpLogger.logVerbose(this.TAG, "onSelected");
                onSelected(HelpFragmentManager.getInstance().getFragmentTag());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For this menu id, one back-stack entry is popped if there is one, otherwise the activity
        // finishes.
        if (item.getItemId() == 16908332) {
            if (this.fragmentManager.getBackStackEntryCount() > 0) {
                this.fragmentManager.popBackStack();
                return super.onOptionsItemSelected(item);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        WpLogger.logAsVerbose(this.TAG, "onPause()");
        super.popActivityStack(getClass());
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the receiver is only
        // active while the activity is in the foreground.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.screenOffReceiver);
    }

    @Override
    public void onPostResume() {
        WpLogger.logAsVerbose(this.TAG, "onPostResume()" + this.pendingError);
        super.onPostResume();
        // Retry the fragment operation that failed with an IllegalStateException
        switch (this.pendingError) {
            case 1:
                popBackAllFragments();
                break;
            case 2:
                addHowToUse();
                break;
            case 4:
                showGlobalRewardTest();
                break;
            case 5:
                popBackAllFragments();
                goHelpHome2();
                break;
        }
        // Reset after the switch, so each recorded failure is repeated at most once per resume.
        this.pendingError = 0;
    }

    @Override
    public void onResume() {
        SpayCommonUtils.logBigDataEvent("354");
        WpLogger.logAsVerbose(this.TAG, "onResume()");
        ActivityUtil.refreshScreen(this);
        super.pushActivityStack(getClass());
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.screenOffReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WpLogger.logInfo(this.TAG, "onActivityResult is called, request code = " + requestCode + ", result code = " + resultCode);
        switch (requestCode) {
            // After the network-check request the screen returns to the help home, whatever the
            // result code.
            case 3000:
                WpLogger.logInfo(this.TAG, "onActivityResult CHECK_NETWORK_CONNECTION");
                onSelected("home");
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    @Override
    public void onSelected(String key) {
        String selectedKey = key;
        WpLogger.logAsVerbose(this.TAG, "onSelected : " + selectedKey);
        // The key is formatted into a URL string here, and only the "contact_us" branch uses it.
        String formattedUrl = SpayCommonUtils.formatWithContext(this, selectedKey);
        // When SpayCommonUtils.isAvailableWithin(500) returns false the key is dropped and nothing
        // happens.
        if (SpayCommonUtils.isAvailableWithin(500)) {
            // Keys that reach default, including "home", rebuild the help home; for example
            // onSelected("home") ends in goHelpHome2.
            switch (selectedKey) {
                case "how_to_use_samsungpay":
                    SpayCommonUtils.logBigData("354", "3506", -1L, null);
                    AppFeatureLog.insertLog(this, "HELP", "How to use Samsung Pay");
                    // addHowToUse pops one back-stack entry before it replaces the content.
                    addHowToUse();
                    return;
                case "call":
                    if (this.deepLink) {
                        goHelpHome2();
                        return;
                    } else {
                        addWebViewContents("call", R.string.call_customer_services, SupportLinks.getCSCallUrl());
                        return;
                    }
                case "global_reward_test":
                    if (this.deepLink) {
                        goHelpHome2();
                        return;
                    } else {
                        showGlobalRewardTest();
                        return;
                    }
                case "change_gear_info":
                    if (this.deepLink) {
                        goHelpHome2();
                        return;
                    } else {
                        showChangeGearInfo();
                        return;
                    }
                case "transit_test":
                    if (this.deepLink) {
                        goHelpHome2();
                        return;
                    } else {
                        showTransitTest();
                        return;
                    }
                case "report_bug":
                    if (this.deepLink) {
                        goHelpHome2();
                        return;
                    } else {
                        ErrorReportLauncher.launch(this);
                        return;
                    }
                case "report_bug2":
                    if (this.deepLink) {
                        goHelpHome2();
                        return;
                    } else {
                        BugReportManager.getInstance().sendEmailIntent(1, null);
                        return;
                    }
                case "faq":
                    SpayCommonUtils.logBigData("354", "3508", -1L, null);
                    AppFeatureLog.insertLog(this, "HELP", "FAQ");
                    Uri faq = SupportLinks.getFAQUri();
                    WpLogger.logInfo(this.TAG, "[CS WEB] FAQ " + faq);
                    addWebViewContents("faq", R.string.help_faq, faq);
                    return;
                case "contact_us":
                    SpayCommonUtils.logBigData("354", "3509", -1L, null);
                    AppFeatureLog.insertLog(this, "HELP", "Contact us");
                    Uri csContactUsUri = Uri.parse(formattedUrl);
                    WpLogger.logInfo(this.TAG, "[CS WEB] Contact us " + csContactUsUri.toString());
                    // Contact us leaves the app through a VIEW intent; in deep link mode the
                    // activity then finishes instead of staying open with nothing under it.
                    startActivity(new Intent("android.intent.action.VIEW", csContactUsUri));
                    if (this.deepLink) {
                        finish();
                        return;
                    }
                    return;
                default:
                    goHelpHome2();
                    return;
            }
        }
    }

    public void showProgressDialog(boolean show) {
        setProgressDialogVisible(this, this.progressDialog, show, R.string.progress);
    }

    public void popBackAllFragments() {
        try {
            int backStackCnt = this.fragmentManager.getBackStackEntryCount();
            WpLogger.logAsVerbose(this.TAG, "back stack count(before) = " + backStackCnt);
            int i = 0;
            // The count is read once before the loop and popBackStack is called once per entry, so
            // three entries give three calls; an IllegalStateException stores code 1.
            while (backStackCnt > i) {
                this.fragmentManager.popBackStack();
                i=i+1;
            }
        } catch (IllegalStateException e) {
            WpLogger.logDebug(this.TAG, "popBackAllFragments IllegalStateException - ERROR : " + e.toString());
            this.pendingError = 1;
        }
    }

    private void onDialogCancel(final DialogInterface dialog) {
        // Canceling the progress dialog goes back one level, or closes the activity when the back
        // stack is empty.
        if (this.fragmentManager.getBackStackEntryCount() > 0) {
            this.fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    public void goHelpHome2() {
        WpLogger.logAsVerbose(this.TAG, "goHelpHome()");
        popBackAllFragments();
        HelpFragmentManager.getInstance().removeAll();
        // Clears the back stack and the fragments stored in HelpFragmentManager, then adds the
        // home fragment without a back-stack entry; commit runs in finally even when add threw.
        this.currentFragment = HelpFragmentManager.getInstance().getFragment("home");
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        try {
            fragmentTransaction.add(16908290, this.currentFragment);
            fragmentTransaction.setTransition(4097);
        } catch (IllegalStateException e) {
            WpLogger.logDebug(this.TAG, "goHelpHome IllegalStateException - ERROR : " + e.toString());
            this.pendingError = 5;
        } finally {
            fragmentTransaction.commit();
        }
    }

    public void resetToHome() {
        popBackAllFragments();
        HelpFragmentManager.getInstance().removeAll();
        // Same as goHelpHome2 except that the home fragment is cast to RewardsHelpFragment and
        // setDebugMode(true) is called before it is added, so the flag is already set when its
        // view is first created.
        this.currentFragment = HelpFragmentManager.getInstance().getFragment("home");
        ((RewardsHelpFragment) this.currentFragment).setDebugMode(true);
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        try {
            fragmentTransaction.add(16908290, this.currentFragment);
            fragmentTransaction.setTransition(4097);
        } finally {
            fragmentTransaction.commit();
        }
    }

    public void showChangeGearInfo() {
        this.currentFragment = HelpFragmentManager.getInstance().getFragment("change_gear_info");
        // replaceContent always puts a back-stack entry, even in deep link mode, so going back
        // returns to the previous screen.
        replaceContent(this.currentFragment);
    }

    public void showGlobalRewardTest() {
        this.currentFragment = HelpFragmentManager.getInstance().getFragment("global_reward_test");
        replaceContent(this.currentFragment);
    }

    public void showTransitTest() {
        this.currentFragment = HelpFragmentManager.getInstance().getFragment("transit_test");
        replaceContent(this.currentFragment);
    }

    public void addWebViewContents(String key, int cpType, Uri uri) {
        synchronized (LOCK) {
            // A negative cpType fetches the fragment by key alone; otherwise the string resource
            // id and URL string are passed to HelpFragmentManager.
            if (cpType < 0) {
                this.currentFragment = HelpFragmentManager.getInstance().getFragment(key);
            } else {
                this.currentFragment = HelpFragmentManager.getInstance().getFragment(key, cpType, uri.toString());
            }
            FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
            try {
                fragmentTransaction.replace(16908290, this.currentFragment);
                // Without the entry in deep link mode, the up button finds an empty back stack and
                // finishes the activity.
                if (!this.deepLink) {
                    fragmentTransaction.addToBackStack(null);
                }
                fragmentTransaction.setTransition(4097);
            } catch (IllegalStateException e) {
                WpLogger.logDebug(this.TAG, "addWebViewContents IllegalStateException - ERROR : " + e.toString());
                this.pendingError = 3;
            } finally {
                fragmentTransaction.commit();
            }
        }
    }

    public void addHowToUse() {
        synchronized (LOCK) {
            WpLogger.logAsVerbose(this.TAG, "addHowToUseSamsungpay()");
            // Popping first means that opening this screen from another pushed screen takes that
            // screen's place instead of stacking above it.
            fragmentManager.popBackStack();
            this.currentFragment = HelpFragmentManager.getInstance().getFragment("how_to_use_samsungpay");
            FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
            try {
                fragmentTransaction.replace(16908290, this.currentFragment);
                if (!this.deepLink) {
                    fragmentTransaction.addToBackStack(null);
                }
                fragmentTransaction.setTransition(4097);
            } catch (IllegalStateException e) {
                WpLogger.logDebug(this.TAG, "addHowToUseSamsungpay IllegalStateException - ERROR : " + e.toString());
                this.pendingError = 2;
            } finally {
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Synchronized on the activity rather than LOCK; a failure stores code 4, which onPostResume
     * repeats with showGlobalRewardTest.
     */
    public synchronized void replaceContent(Fragment destFragment) {
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = this.fragmentManager.beginTransaction();
        try {
            fragmentTransaction.replace(16908290, destFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.setTransition(4097);
        } catch (IllegalStateException e) {
            WpLogger.logDebug(this.TAG, "IllegalStateException - ERROR : " + e.toString());
            this.pendingError = 4;
        } finally {
            fragmentTransaction.commit();
        }
    }

    public void setProgressDialogVisible(final Activity activity, final ProgressDialog2 progressDialog, final boolean show, final int stringId) {
        // When the activity is finishing or destroyed, a showing dialog is only dismissed and no
        // request to show is honored.
        if (!ActivityUtil.isFinishingOrDestroyed(activity)) {
            WpLogger.logAsVerbose(this.TAG, "showProgressDialog() called, activity = " + activity.getClass().getSimpleName() + ", dialog = " + progressDialog + ", show = " + show);
            if (show && progressDialog != null) {
                // A dialog that is already showing is dismissed first, so it is shown again with
                // the settings applied below.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                progressDialog.show();
                // The default R.string.progress gives a cancelable dialog with the custom progress
                // layout; any other string id gives a titled message that cannot be canceled.
                if (stringId != R.string.progress ) {
                    progressDialog.setMessage(activity.getResources().getString(stringId));
                    progressDialog.setTitle(R.string.report_title);
                    progressDialog.setCancelable(false);
                } else {
                    progressDialog.setCancelable(true);
                    progressDialog.setContentView(R.layout.progress_dialog);
                }
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(dialog -> HelpActivity.this.onDialogCancel(dialog));
            } else if (!show && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            WpLogger.logAsVerbose(this.TAG, "activity is null or is finishing or destoryed, dialog = " + progressDialog + ", show = " + show);
        }
    }
}
