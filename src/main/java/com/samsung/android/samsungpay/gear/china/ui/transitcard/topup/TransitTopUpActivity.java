/*
 * Hosts the transit card top-up screen. onCreate gets a TransitPriceViewModel, prepares a progress
 * dialog and starts a maintenance-info fetch. The first onResume with an empty container copies
 * any transit card template from the launching intent into the view model, then shows
 * TransitTopUpFragment. The view model is the shared state that the fragment and sendResult read
 * from. sendResult reports RESULT_OK with the template and top-up action type, Back reports
 * RESULT_CANCELED, and an unsupported watch ends the whole task through an error dialog.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.topup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.ui.BaseActivity;

import unnamed.ActivityUtils;
import unnamed.DeviceSupportUtils;
import unnamed.ProgressDialog2;
import unnamed.TransitCardViewModelFactory;
import unnamed.TransitPriceViewModel;
import unnamed.TransitTopUpFragment;
import unnamed.WpLogger;

public class TransitTopUpActivity extends BaseActivity {
    public static final String TAG = "TransitTopUpActivity";
    public TransitPriceViewModel viewModel;
    public ProgressDialog2 progressDialog;

    /**
     * Reapplies the subtitle and default theme; onConfigurationChanged calls it again after each
     * configuration change.
     */
    public void setupToolbar() {
        setActionBarSubtitleRes(R.string.transit_card_topup_title);
        applyDefaultTheme();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled as Back, so it also finishes with RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns whatever fragment is in the container, or null before showTopUpFragment's
     * transaction has run; onResume and onConfigurationChanged branch on that null.
     */
    public final Fragment getCurrentFragment() {
        int container = R.id.transit_card_container;
        return getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Builds the view model lazily through the factory; ViewModelProvider scopes it to this
     * activity, so the same instance comes back after the activity is recreated.
     */
    public TransitPriceViewModel getViewModel() {
        if (viewModel == null) {
            TransitCardViewModelFactory factory = new TransitCardViewModelFactory(this);
            viewModel = new ViewModelProvider(this, factory)
                    .get(TransitPriceViewModel.class);
        }
        return viewModel;
    }

    /**
     * Reads the viewModel field set in onCreate, so it must not run before onCreate. The result
     * only reaches the caller once the activity finishes, which this method does not do.
     */
    public void sendResult() {
        WpLogger.logVerbose(TAG, "handleResult");

        Intent resultIntent = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", viewModel.getTransitCardTemplate());
        // The action is stored as the enum's int value rather than the enum itself.
        extras.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_TOP_UP.getValue());
        resultIntent.putExtras(extras);

        setResult(Activity.RESULT_OK, resultIntent);
    }

    public void showTopUpFragment() {
        // replace rather than add, so repeated calls leave a single fragment in the container;
        // commit is asynchronous, so getCurrentFragment can still return null right after this.
        getSupportFragmentManager().beginTransaction().replace(R.id.transit_card_container, new TransitTopUpFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        // The empty intent goes with RESULT_CANCELED, so the caller gets no template back.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WpLogger.logVerbose(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        WpLogger.logVerbose(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // With no fragment yet there is no view to refresh, so the toolbar is also left alone.
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            WpLogger.logDebug(TAG, "onConfigurationChanged, fragment is null");
            return;
        }

        setupToolbar();

        // Lets the fragment redraw for the new configuration without being recreated.
        if (fragment instanceof TransitTopUpFragment) {
            ((TransitTopUpFragment) fragment).updateView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Stores this activity in the context field inherited from BaseActivity.
        context = this;
        viewModel = getViewModel();

        progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);

        setContentView(R.layout.transit_card_view);

        viewModel.fetchMaintenanceInfo();
    }

    @Override
    public void onDestroy() {
        WpLogger.logVerbose(TAG, "onDestroy");

        // Dismissing here keeps the dialog from outliving its window if the activity is destroyed
        // while the dialog is showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        WpLogger.logVerbose(TAG, "onNewIntent: " + intent);
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume");
        super.onResume();

        // The dialog does not stop the rest of onResume, so the fragment is still shown behind it;
        // only the dialog's button ends the task.
        if (!DeviceSupportUtils.isWatchSupported()) {
            ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch, (dialog, which) -> closeOnError(dialog, which));
        }

        Fragment fragment = getCurrentFragment();
        // A null fragment means a fresh start; after recreation the fragment manager restores the
        // existing fragment, so the template copy and fragment creation are skipped.
        if (fragment == null) {
            WpLogger.logVerbose(TAG, "onResume, fragment is null");

            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                // Without the template extra, the view model keeps whatever template it already
                // holds.
                if (extras != null && extras.containsKey("EXTRA_TRANSIT_CARD_TEMPLATE")) {
                    viewModel.setTransitCardTemplate(
                            (TransitCardTemplate) extras.getSerializable("EXTRA_TRANSIT_CARD_TEMPLATE"));
                    WpLogger.logVerbose(TAG, "onResume, " + viewModel.getTransitCardTemplate());
                }
            }

            showTopUpFragment();
        }
    }

    public void showProgressDialog(boolean shown) {
        // Uses the dialog created in onCreate, so it must not be called before onCreate.
        ActivityUtils.showProgressDialog(progressDialog, shown);
    }

    /**
     * finishAffinity closes this activity and those below it in the same task; the dialog and
     * button index are not used.
     */
    private void closeOnError(DialogInterface dialog, int which) {
        finishAffinity();
    }

}
