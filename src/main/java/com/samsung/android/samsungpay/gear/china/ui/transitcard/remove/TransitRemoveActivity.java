/*
 * Runs the transit-card removal flow as a series of fragments swapped into one container
 * (R.id.transit_card_container), with a TransitCardViewModel shared through the activity. onCreate
 * builds the model and layout, and onResume loads the card template from the intent extras and
 * shows the intro step when no fragment is attached yet. Later steps are chosen by fragments
 * through showStep or showProgressFragment. Back presses walk refund→intro and auth→refund, or
 * else open the card info screen and finish. updateTitle and onConfigurationChanged inspect the
 * current fragment's type to set the action bar and rebuild or refresh the view.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.remove;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.ui.BaseActivity;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity;

import unnamed.ActivityUtils;
import unnamed.DeviceSupportUtils;
import unnamed.ErrorMapper;
import unnamed.ProgressDialog2;
import unnamed.SDialog;
import unnamed.TransitCardPreferences;
import unnamed.TransitCardViewModel;
import unnamed.TransitCardViewModelFactory;
import unnamed.TransitRemoveDoneFragment;
import unnamed.WpLogger;

public class TransitRemoveActivity extends BaseActivity {

    /**
     * Each constant holds one fragment instance, built once when the enum is initialised, so
     * showStep hands the same instance to the fragment manager every time that step is shown.
     */
    public enum TransitRemoveStep {
        TRANSIT_REMOVE_INTRO(new TransitRemoveIntroFragment()),
        TRANSIT_REMOVE_REFUND(new TransitRemoveRefundFragment()),
        TRANSIT_REMOVE_AUTH(new TransitRemoveAuthFragment()),
        TRANSIT_REMOVE_DONE(new TransitRemoveDoneFragment());

        public final Fragment fragment;

        TransitRemoveStep(Fragment fragment) {
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    public static final String TAG = "TransitRemoveActivity";

    /**
     * At most one error dialog is tracked; showErrorDialog dismisses the previous one before
     * replacing this reference.
     */
    public SDialog mErrorDialog;
    public TransitCardViewModel mModel;
    public ProgressDialog2 mProgressDialog;

    /**
     * Click handler for the error dialog; once the activity is destroyed it does nothing, and with
     * goBack set it routes through onBackPressed so the usual step-back rules apply.
     */
    private void dismissAndGoBack(boolean goBack, DialogInterface dialog, int which) {
        if (!ActivityUtils.isActivityDestroyed(this)) {
            dialog.dismiss();
            if (goBack) {
                onBackPressed();
            }
        }
    }

    public final Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.transit_card_container);
    }

    /**
     * Created lazily through the factory and cached in mModel, so later calls and onBackPressed
     * see the same instance.
     */
    public TransitCardViewModel getModel() {
        if (mModel == null) {
            TransitCardViewModelFactory factory = new TransitCardViewModelFactory(this);
            mModel = new ViewModelProvider(this, factory).get(TransitCardViewModel.class);
        }
        return mModel;
    }

    private void onUnsupportedWatchConfirmed(DialogInterface dialog, int which) {
        finishAffinity();
    }

    /**
     * ErrorMapper turns the throwable into an int array, of which only the first two entries are
     * passed on as the dialog's two codes; goBack is captured for the click handler.
     */
    public void showErrorDialog(Throwable e, final boolean goBack) {
        if (isErrorDialogShowing()) {
            mErrorDialog.dismiss();
        }
        mErrorDialog = new SDialog(this, R.style.Dialog);
        int[] errors = ErrorMapper.getTransitCardErrorCodes(e);
        DialogInterface.OnClickListener listener = (dialog, which) -> dismissAndGoBack(goBack, dialog, which);
        ActivityUtils.showErrorDialog(this, mErrorDialog, errors[0], errors[1], listener);
    }

    /**
     * replace leaves a single fragment in the container, which is what getCurrentFragment reads;
     * commit is asynchronous, so the new fragment is not found there until the transaction runs.
     */
    public final void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.transit_card_container, fragment)
                .commit();
    }

    public boolean isErrorDialogShowing() {
        return mErrorDialog != null && mErrorDialog.isShowing();
    }

    /**
     * The template is put into the extras before the model is unbound; with no model only the
     * action type is sent. CLEAR_TOP with SINGLE_TOP brings an existing info activity to the top
     * instead of stacking a new one.
     */
    public void openCardInfoView(EActionType actionType) {
        WpLogger.logVerbose(TAG, "startCardInfoView");
        Bundle bundle = new Bundle();
        if (mModel != null) {
            bundle.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", mModel.getTemplate());
            mModel.unbind();
        }
        bundle.putInt("EXTRA_ACTION_TYPE", actionType.getValue());
        startActivityWithExtras(TransitInfoActivity.class, bundle,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showError(Throwable e) {
        showErrorDialog(e, false);
    }

    public void showProgressDialog(boolean show) {
        ActivityUtils.showProgressDialog(mProgressDialog, show);
    }

    public void showProgressFragment() {
        showFragment(new TransitRemoveProcessFragment());
    }

    /**
     * A step with no fragment is ignored, leaving the current screen in place.
     */
    public void showStep(TransitRemoveStep step) {
        Fragment fragment = step.getFragment();
        if (fragment != null) {
            showFragment(fragment);
        }
    }

    /**
     * Process and done screens get the default theme and a reset action bar; refund and auth get
     * the refund subtitle; any other fragment, such as the intro, gets the delete subtitle.
     */
    public void updateTitle() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            WpLogger.logDebug(TAG, "fragment is null");
            return;
        }
        if (fragment instanceof TransitRemoveProcessFragment || fragment instanceof TransitRemoveDoneFragment) {
            applyDefaultTheme();
            resetActionBar();
        } else {
            if (fragment instanceof TransitRemoveRefundFragment || fragment instanceof TransitRemoveAuthFragment) {
                setActionBarSubtitleRes(R.string.transit_card_remove_and_refund_title);
            } else {
                setActionBarSubtitleRes(R.string.transit_card_delete_title);
            }
            applyDefaultTheme();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked in three cases, checked in order: no model, the selection flag set (a
        // toast explains), and a removal in progress.
        if (mModel == null) {
            WpLogger.logDebug(TAG, "onBackPressed, mModel is null");
            return;
        }
        if (mModel.isSelectionFlag()) {
            String backToast = getResources().getString(R.string.transit_card_remove_back_toast);
            showToast(backToast);
            return;
        }
        if (mModel.isProcessing()) {
            return;
        }
        // Steps back one screen where a previous step exists; from intro, done or process it
        // leaves for the card info screen.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof TransitRemoveRefundFragment) {
            showStep(TransitRemoveStep.TRANSIT_REMOVE_INTRO);
        } else if (fragment instanceof TransitRemoveAuthFragment) {
            showStep(TransitRemoveStep.TRANSIT_REMOVE_REFUND);
        } else {
            openCardInfoView(EActionType.TRANSIT_CARD_QUERY_DETAIL);
            finish();
        }
    }

    /**
     * Intro and process fragments refresh in place, while refund, auth and done are replaced with
     * new instances rather than the shared enum ones.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WpLogger.logVerbose(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            WpLogger.logDebug(TAG, "onConfigurationChanged, fragment is null");
            return;
        }
        updateTitle();
        if (fragment instanceof TransitRemoveIntroFragment) {
            ((TransitRemoveIntroFragment) fragment).updateView();
        } else if (fragment instanceof TransitRemoveRefundFragment) {
            showFragment(new TransitRemoveRefundFragment());
        } else if (fragment instanceof TransitRemoveAuthFragment) {
            showFragment(new TransitRemoveAuthFragment());
        } else if (fragment instanceof TransitRemoveDoneFragment) {
            showFragment(new TransitRemoveDoneFragment());
        } else if (fragment instanceof TransitRemoveProcessFragment) {
            ((TransitRemoveProcessFragment) fragment).initViews2();
        }
    }

    /**
     * The model must exist before onResume, which returns early without it; the maintenance fetch
     * starts after the layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = this;
        mModel = getModel();
        mProgressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);
        setContentView(R.layout.transit_card_view);
        mModel.fetchMaintenanceInfo();
    }

    /**
     * The progress dialog is released before the superclass tears the activity down.
     */
    @Override
    public void onDestroy() {
        WpLogger.logVerbose(TAG, "onDestroy");
        if (mProgressDialog != null) {
            mProgressDialog.release();
        }
        super.onDestroy();
    }

    /**
     * On an unsupported watch the error dialog's confirmation closes the whole task through
     * finishAffinity, but the rest of onResume still runs.
     */
    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume");
        super.onResume();
        if (!DeviceSupportUtils.isSupportedWatch()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> onUnsupportedWatchConfirmed(dialog, which);
            ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch, listener);
        }
        if (mModel == null) {
            WpLogger.logDebug(TAG, "onResume, model is null");
            return;
        }
        // The query flag is cleared after use so the next resume does not redirect again.
        if (TransitCardPreferences.getInstance().isQueryCard()) {
            openCardInfoView(EActionType.TRANSIT_CARD_QUERY_DETAIL);
            TransitCardPreferences.getInstance().setQueryCard(false);
            finish();
        } else if (getCurrentFragment() == null) {
            WpLogger.logVerbose(TAG, "onResume, fragment is null");
            // No fragment attached yet.
            // Use intent extras to retrieve transit template.
            Intent intent = getIntent();
            if (intent != null) {
                Bundle      extras      = intent.getExtras();
                if (extras != null) {
                    mModel.setTemplate((TransitCardTemplate) extras.getSerializable("EXTRA_TRANSIT_CARD_TEMPLATE"));
                }
            }
            showStep(TransitRemoveStep.TRANSIT_REMOVE_INTRO);
        }
    }
}
