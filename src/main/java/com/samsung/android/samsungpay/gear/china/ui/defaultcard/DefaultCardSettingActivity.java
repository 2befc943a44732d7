/*
 * Runs the default-card settings screen, which waits for two card queries, transit and access,
 * before passing their results to the fragment in its container. onCreate builds both view models
 * over the services' live data and starts observing them. Each SUCCESS response calls
 * applyDefaultCard, which does nothing until both queries report done. The container holds
 * DefaultCardFragment, placed on first resume, or AutoSelectFragment. Pressing back from the
 * auto-select fragment returns to the default fragment. Back from DefaultCardFragment relaunches
 * the start activity recorded from the intent extras, if one was set. onDestroy unbinds both view
 * models.
 */
package com.samsung.android.samsungpay.gear.china.ui.defaultcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;
import com.samsung.android.samsungpay.gear.china.ui.BaseActivity;

import unnamed.AccessCardQueryViewModel;
import unnamed.ActivityUtils;
import unnamed.AutoSelectFragment;
import unnamed.DefaultCardFragment;
import unnamed.DeviceSupportUtils;
import unnamed.ProgressDialog2;
import unnamed.TransitCardViewModel;
import unnamed.WearCapabilityCheck;
import unnamed.WpLogger;

public class DefaultCardSettingActivity extends BaseActivity {
    private static final String TAG = "DefaultCardSettingActivity";
    /**
     * Created in onCreate and unbound in onDestroy. This view model also stores the start-from
     * class and action type used on back navigation.
     */
    public TransitCardViewModel transitCardViewModel;
    public AccessCardQueryViewModel accessCardViewModel;
    public ProgressDialog2 progressDialog = null;
    /**
     * Built on the first failure and reused after that.
     */
    public AlertDialog errorDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WpLogger.logInfo(TAG, "onCreate");
        context = this;
        transitCardViewModel = new TransitCardViewModel(this, TransitCardService.getCardLiveData());
        accessCardViewModel = new AccessCardQueryViewModel(this, AccessCardService.getCardLiveData());
        progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);
        setContentView(R.layout.default_card_view);
        observeCards();
    }

    public final void observeCards() {
        WpLogger.logVerbose(TAG, "onGetCard");
        // Both queries are observed with this activity as lifecycle owner. Each one reports back
        // independently.
        getTransitCardViewModel().startQuery().observe(this, (cardResponse) -> onTransitCardResponse(cardResponse));
        getAccessCardViewModel().startQuery().observe(this, (cardResponse) -> onAccessCardResponse(cardResponse));
    }

    private void onTransitCardResponse(BaseCardResponse baseCardResponse) {
        // Statuses other than SUCCESS are ignored here.
        if (ECardStatus.SUCCESS.equals(baseCardResponse.getStatus())) {
            applyDefaultCard();
        }
    }

    private void onAccessCardResponse(BaseCardResponse baseCardResponse) {
        if (ECardStatus.SUCCESS.equals(baseCardResponse.getStatus())) {
            applyDefaultCard();
        }
    }

    public final Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.default_card_container);
    }

    public final void applyDefaultCard() {
        // Both queries must be done. For example, if transit succeeds first while access is still
        // pending, this returns, and the later access SUCCESS calls it again and continues.
        if (!transitCardViewModel.isQueryDone() || !accessCardViewModel.isQueryDone()) {
            return;
        }
        Fragment currentFragment = getCurrentFragment();
        // DefaultCardFragment receives both card lists through its presenter and then refreshes.
        // Any other fragment in the container is cast to AutoSelectFragment and only refreshes its
        // adapters.
        if (currentFragment instanceof DefaultCardFragment) {
            DefaultCardFragment dfc = ((DefaultCardFragment) currentFragment);
            dfc.getPresenter().setDefaultCards(transitCardViewModel.getCards(), accessCardViewModel.getCards());
            dfc.refresh();
        } else {
            ((AutoSelectFragment) currentFragment).refreshAdapters();
        }
    }

    /**
     * Does nothing while finishing. The first call builds a dialog that can only be closed with
     * OK. Later calls dismiss the dialog if it is showing and then show the same instance again.
     */
    public void showSetDefaultFailDialog() {
        if (isFinishing()) {
            return;
        }
        if (errorDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getString(R.string.defaultcard_set_default_card_fail_dialog_msg))
                    .setPositiveButton(getString(R.string.ok), (dlg, which) -> dismissDialog(dlg, which));
            errorDialog = alertDialogBuilder.create();
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
        } else {
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
        }
        errorDialog.show();
    }

    /**
     * Static so it can serve as the OK button listener. It only dismisses the dialog.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public TransitCardViewModel getTransitCardViewModel() {
        return transitCardViewModel;
    }

    public AccessCardQueryViewModel getAccessCardViewModel() {
        return accessCardViewModel;
    }

    public void launchSelectedActivity() {
        WpLogger.logVerbose(TAG, "startFromActivity" + transitCardViewModel.getStartActivityClass());
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_ACTION_TYPE", transitCardViewModel.getActionType());
        // Relaunches the class and action type recorded from the extras. The flags CLEAR_TOP and
        // SINGLE_TOP make an existing instance in the back stack come forward instead of starting
        // a new copy.
        startActivityWithExtras(transitCardViewModel.getStartActivityClass(), bundle,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showAutoSelectFragment() {
        replaceFragment(new AutoSelectFragment());
    }

    public final void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.default_card_container, fragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        WpLogger.logVerbose(TAG, "onActivityResult requestCode=" + requestCode + "resultCode=" + resultCode);
    }

    /**
     * There are three outcomes. Auto-select returns to the default-card fragment. With a recorded
     * start class, that activity is relaunched and this one finishes. Otherwise back is handled
     * normally.
     */
    @Override
    public void onBackPressed() {
        Fragment currenFragment = getCurrentFragment();
        if (currenFragment instanceof AutoSelectFragment) {
            replaceFragment(new DefaultCardFragment());
            return;
        } else {
            if (transitCardViewModel.getStartActivityClass() != null) {
                launchSelectedActivity();
                finish();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!DeviceSupportUtils.isWatchSupported()) {
            ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch, (di, i) -> closeApp(di, i));
        }
        WearCapabilityCheck capabilityCheck = new WearCapabilityCheck(TAG);
        capabilityCheck.startCapabilityCheck(null);
        Fragment currentFrag = getCurrentFragment();
        // The container is empty only before any fragment has been placed, so extras are read
        // once. A missing EXTRA_START_FROM gives null, and a missing EXTRA_ACTION_TYPE gives 0.
        if (currentFrag == null) {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    WpLogger.logVerbose(TAG, "bundle = " + bundle);
                    transitCardViewModel.setStartFrom(bundle.getString("EXTRA_START_FROM"));
                    transitCardViewModel.setActionType(bundle.getInt("EXTRA_ACTION_TYPE"));
                }
            }
            replaceFragment(new DefaultCardFragment());
        }
    }

    private void closeApp(DialogInterface di, int i) {
        finishAffinity();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both view models are unbound together, pairing with their creation in onCreate.
        accessCardViewModel.unbind();
        transitCardViewModel.unbind();
    }

    /**
     * Lets other components toggle the activity's single progress dialog.
     */
    public void showProgressDialog(boolean show) {
        ActivityUtils.showProgressDialog(this.progressDialog, show);
    }
}
