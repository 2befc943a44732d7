/*
 * Runs the multi-step transit-card add flow in one fragment container. Every step fragment reaches
 * the same TransitCardViewModel2 through getModel. The activity moves between steps with
 * switchFragment, goes back along a fixed path in onBackPressed, and refreshes the title and views
 * on configuration change. onCreate builds the model and starts the maintenance fetch; onResume
 * places the first step only when the container is empty, after reading the intent's edit flag.
 * Errors appear in one reused error dialog whose click can unbind the model and finish.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.ui.BaseActivity;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity;

import unnamed.ActivityCallbacks;
import unnamed.ActivityUtils;
import unnamed.DeviceSupportUtils;
import unnamed.ErrorMapper;
import unnamed.ProgressDialog2;
import unnamed.SDialog;
import unnamed.TransitCardPreferences;
import unnamed.TransitCardViewModel2;
import unnamed.TransitCardViewModelFactory;
import unnamed.WpLogger;

public class TransitAddActivity extends BaseActivity {
    public static final String TAG = "TransitAddActivity";

    public ProgressDialog2 progressDialog;
    public TransitCardViewModel2 model;

    /**
     * Each constant creates its fragment once, when the enum is first initialised, so switching to
     * a step reuses that same fragment instance for the rest of the process.
     */
    public enum TransitAddStep {
        TRANSIT_ISSUE_SUPPORT(new TransitSupportFragment()),
        TRANSIT_ISSUE_CITY(new TransitCardCityFragment()),
        TRANSIT_ISSUE_PURCHASE(new TransitCardIssueFragment()),
        TRANSIT_ISSUE_TNC(new TransitTncFragment()),
        TRANSIT_ISSUE_CS(new TransitCardServiceFragment()),
        TRANSIT_ISSUE_IDNV(new TransitIdnvFragment());

        public final Fragment fragment;

        TransitAddStep(Fragment fragment) {
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    public SDialog errorDialog;

    /**
     * Does nothing once the activity is destroyed. Otherwise it closes the dialog and, when
     * finishActivity was requested, unbinds the model before finishing.
     */
    private void onErrorDialogClick(boolean finishActivity, DialogInterface dialog, int which) {
        if (!ActivityUtils.isActivityDestroyed(this)) {
            dialog.dismiss();
            if (finishActivity) {
                if (model != null) {
                    model.unbind();
                }
                finish();
            }
        }
    }

    /**
     * The title follows the fragment in the container. The process step resets the action bar and
     * skips the default theme. The TNC and issue steps need the model's selected card, and return
     * without applying the theme when it is null; for example, the TNC title is the card name
     * followed by the tnc string.
     */
    public void updateTitle() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            WpLogger.logDebug(TAG, "fragment is null");
            return;
        }
        if (fragment instanceof TransitCardProcessFragment) {
            applyDefaultTheme();
            resetActionBar();
            return;
        } else if (fragment instanceof TransitSupportFragment || fragment instanceof TransitCardCityFragment) {
            setActionBarSubtitleRes(R.string.transit_card_add_card_title);
        } else if (fragment instanceof TransitCardServiceFragment) {
            setActionBarSubtitleRes(R.string.transit_card_customer_service);
        } else if (fragment instanceof TransitIdnvFragment) {
            setActionBarSubtitleRes(R.string.transit_card_idnv_title);
        } else if (fragment instanceof TransitTncFragment) {
            if (model.getTransitCard2() == null) {
                return;
            }
            setActionBarTitle2(model.getTransitCard2().getCardName() + getResources().getString(R.string.transit_card_tnc));
        } else if (fragment instanceof TransitCardIssueFragment) {
            if (model.getTransitCard2() == null) {
                return;
            }
            setActionBarTitle2(model.getTransitCard2().getCardName());
        }
        applyDefaultTheme();
    }

    public final Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.transit_card_container);
    }

    /**
     * Lazy creation lets a fragment call this before onCreate has assigned model. The provider is
     * scoped to this activity, so every step gets the same instance, and it survives configuration
     * changes.
     */
    public TransitCardViewModel2 getModel() {
        if (model == null) {
            TransitCardViewModelFactory factory = new TransitCardViewModelFactory(this);
            model = new ViewModelProvider(this, factory).get(TransitCardViewModel2.class);
        }
        return model;
    }

    /**
     * Only one error dialog is kept: a showing one is dismissed before the field is replaced. The
     * first two entries of the mapped code array are passed on in order.
     */
    public void showErrorDialog(Throwable throwable, boolean finishActivity) {
        if (isErrorDialogShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = new SDialog(this, R.style.Dialog);
        int[] errCodes = ErrorMapper.getTransitCardErrorCodes(throwable);
        ActivityUtils.showErrorDialog(this, errorDialog, errCodes[0], errCodes[1],
                (dialog, which) -> onErrorDialogClick(finishActivity, dialog, which));
    }

    /**
     * The selected template is packed, and the model unbound, before leaving. SINGLE_TOP reuses a
     * detail screen already at the top of the task instead of stacking another.
     */
    public void startCardInfoView(EActionType actionType) {
        WpLogger.logVerbose(TAG, "startCardInfoView");
        Bundle extra = new Bundle();
        if (model != null) {
            extra.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", model.getSelectedTemplate());
            model.unbind();
        }
        extra.putInt("EXTRA_ACTION_TYPE", actionType.getValue());
        startActivityWithExtras(TransitInfoActivity.class, extra, Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public final void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.transit_card_container, fragment)
                .commit();
    }

    /**
     * A step with no fragment is ignored and the current screen stays.
     */
    public void switchFragment(TransitAddStep addStep) {
        Fragment fragment = addStep.getFragment();
        if (fragment != null) {
            replaceFragment(fragment);
        }
    }

    @Override
    public void onBackPressed() {
        if (model == null) {
            WpLogger.logDebug(TAG, "onBackPressed, mModel is null");
            return;
        }
        // While an order is pending, back only shows a toast and the flow stays where it is.
        if (model.isPendingOrder()) {
            showToast(getResources().getString(R.string.transit_card_download_back_toast));
            return;
        }
        // The model gets first chance to consume the back press; only when it declines does the
        // step-based path below run.
        if (model.handleBackPressed()) {
            return;
        }
        // The back path is fixed. City goes to support. Issue goes back to city, with the card
        // name restored, when the selected card matches, and to support otherwise. TNC, service
        // and IDNV go to the issue step.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof TransitCardCityFragment) {
            switchFragment(TransitAddStep.TRANSIT_ISSUE_SUPPORT);
        } else if (fragment instanceof TransitCardIssueFragment) {
            if (model.matchesSelectedCard()) {
                model.restoreCardName();
                switchFragment(TransitAddStep.TRANSIT_ISSUE_CITY);
            } else {
                switchFragment(TransitAddStep.TRANSIT_ISSUE_SUPPORT);
            }
        } else if (fragment instanceof TransitTncFragment || fragment instanceof TransitCardServiceFragment
                || fragment instanceof TransitIdnvFragment) {
            switchFragment(TransitAddStep.TRANSIT_ISSUE_PURCHASE);
        } else {
            // Any other fragment, such as support, process or none, leaves the flow. Without the
            // edit flag it first opens the detail screen, which also unbinds the model; with the
            // flag it only unbinds.
            WpLogger.logVerbose(TAG, "onBackPressed, isFromHome:" + model.isCanEdit());
            if (!model.isCanEdit()) {
                startCardInfoView(EActionType.TRANSIT_CARD_QUERY_DETAIL);
                finish();
            } else {
                model.unbind();
                finish();
            }
        }
    }

    /**
     * This callback runs for changes the activity handles itself, so the fragments are not
     * recreated. The title is recomputed first, then each step rebuilds its own views.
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
        if (fragment instanceof TransitSupportFragment) {
            ((TransitSupportFragment) fragment).updateView();
        } else if (fragment instanceof TransitCardCityFragment) {
            ((TransitCardCityFragment) fragment).updateView();
        } else if (fragment instanceof TransitCardIssueFragment) {
            ((TransitCardIssueFragment) fragment).updateView();
        } else if (fragment instanceof TransitTncFragment) {
            ((TransitTncFragment) fragment).updateView();
        } else if (fragment instanceof TransitIdnvFragment) {
            ((TransitIdnvFragment) fragment).initViews();
        } else if (fragment instanceof TransitCardServiceFragment) {
            // A new service fragment replaces the current one, so this instance differs from the
            // one held by TRANSIT_ISSUE_CS.
            replaceFragment(new TransitCardServiceFragment());
        } else if (fragment instanceof TransitCardProcessFragment) {
            ((TransitCardProcessFragment) fragment).initViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = this;
        // The model must exist before the layout goes up and the maintenance fetch starts, because
        // fragments and the fetch both use it.
        model = getModel();
        progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);
        setContentView(R.layout.transit_card_view);
        // The home tile skips its card-list load while this flag is set. It is cleared here, in
        // onResume and in onDestroy.
        TransitCardPreferences.getInstance().setAddCardFromGear(false);
        ActivityUtils.setUnlockScreen(this);
        model.fetchMaintenanceInfo();
    }

    @Override
    public void onDestroy() {
        WpLogger.logVerbose(TAG, "onDestroy");
        // Dialogs owned by this activity and its support step are closed, and the callback
        // registration removed, before super.onDestroy runs.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof TransitSupportFragment) {
            ((TransitSupportFragment) fragment).dismissDialog();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ActivityCallbacks.unregister(this);
        TransitCardPreferences.getInstance().setAddCardFromGear(false);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume");
        TransitCardPreferences.getInstance().setAddCardFromGear(false);
        super.onResume();
        if (!DeviceSupportUtils.isWatchSupported()) {
            ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch,
                    (dialog, which) -> onUnsupportedWatchDialogClick(dialog, which));
        }
        if (model == null) {
            WpLogger.logDebug(TAG, "onResume, model is null");
            return;
        }
        // The first step is added only when the container is empty, so coming back to the activity
        // does not restart the flow. When the extra is present, the home tile's
        // ADD_TRANSIT_CARD_FLAG sets the model's edit flag first (true when the tile showed its
        // add prompt); without it, the model is left unchanged.
        if (getCurrentFragment() == null) {
            WpLogger.logVerbose(TAG, "onResume, fragment is null");
            Intent intent = getIntent();
            if (intent != null) {
                Bundle extra = intent.getExtras();
                if (extra != null && extra.containsKey("ADD_TRANSIT_CARD_FLAG")) {
                    model.setCanEdit(extra.getBoolean("ADD_TRANSIT_CARD_FLAG"));
                }
            }
            switchFragment(TransitAddStep.TRANSIT_ISSUE_SUPPORT);
        }
    }

    private void onUnsupportedWatchDialogClick(DialogInterface dialog, int which) {
        finishAffinity();
    }

    public boolean isErrorDialogShowing() {
        return errorDialog != null && errorDialog.isShowing();
    }

    public void onError(Throwable throwable) {
        showErrorDialog(throwable, false);
    }

    /**
     * Called after a payment returns an order; a fresh process fragment replaces whichever step is
     * showing.
     */
    public void showFirstFragment() {
        replaceFragment(new TransitCardProcessFragment());
    }

    public void showProgressDialog(boolean show) {
        ActivityUtils.showProgressDialog(progressDialog, show);
    }
}
