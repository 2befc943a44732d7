/*
 * Runs the access-card add flow in one container view, swapping step fragments into it and sending
 * tapped-card NFC intents to the detect step. onCreate builds the view model and a mutable
 * single-top PendingIntent back to this activity. onResume hands that PendingIntent to the model
 * for foreground NFC dispatch, so a tapped card arrives in onNewIntent, which forwards it to the
 * registered listener only while AccessCardDetectFragment is current. When the container is empty,
 * onResume picks the first step from intent extras. Back presses step back to the intro or leave
 * the activity, and fragments share this activity's error and progress dialogs.
 */
package com.samsung.android.samsungpay.gear.china.ui.accesscard.add;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.ui.BaseActivity;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.detail.AccessCardInfoActivity;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.help.AccessCardHelpActivity;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.AccessCardCloneFragment;
import unnamed.AccessCardPreferences;
import unnamed.AccessCardTncFragment;
import unnamed.AccessCardViewModel;
import unnamed.ActivityCallbacks;
import unnamed.ActivityUtils;
import unnamed.DeviceSupportUtils;
import unnamed.ErrorMapper;
import unnamed.ProgressDialog2;
import unnamed.SDialog;
import unnamed.SupportedCardsFragment;
import unnamed.ViewModelFactory;
import unnamed.WpLogger;

public class AccessCardAddActivity extends BaseActivity {

  public static final String TAG = "AccessCardAddActivity";

  // receives the NFC intents delivered through onNewIntent
  public AccessCardIntentListener listener;

  public AccessCardViewModel model;
  /**
   * Reopens this same activity with FLAG_ACTIVITY_SINGLE_TOP, so dispatched NFC intents reach
   * onNewIntent instead of starting a new instance.
   */
  public PendingIntent selfPendingIntent;

  public ProgressDialog2 progressDialog;

  public SDialog errorDialog;

  /**
   * Each constant holds one fragment built when the enum is first loaded, so updateFragment shows
   * that same object each time. replaceFragment callers build fresh instances instead, and the
   * clone step has no constant here.
   */
  public enum AccessCardAddStep {
    ACCESS_CARD_ADD_INTRO(new AccessCardIntroFragment()),
    ACCESS_CARD_ADD_SUPPORT(new SupportedCardsFragment()),
    ACCESS_CARD_ADD_TNC(new AccessCardTncFragment()),
    ACCESS_CARD_ADD_DETECT(new AccessCardDetectFragment());

    public final Fragment fragment;

    AccessCardAddStep(Fragment fragment) {
      this.fragment = fragment;
    }

    public Fragment getFragment() {
      return fragment;
    }
  }

  public interface AccessCardIntentListener {
    void onCopyCardIntent(Intent intent);
  }

  /**
   * Ignores the click once the activity is destroyed. When finishActivity is set, it unbinds the
   * model before finishing so the model is released before the activity goes away.
   */
  private void handleErrorDialogResult(boolean finishActivity, DialogInterface dialog, int which) {
    if (ActivityUtils.isActivityDestroyed(this)) {
      return;
    }

    dialog.dismiss();
    if (finishActivity) {
      if (model != null) {
        model.unbind();
      }
      finish();
    }
  }

  /** Sets the action bar title that belongs to the current fragment. */
  public void updateTitle() {
    Fragment fragment = getCurrentFragment();
    if (fragment == null) {
      WpLogger.logDebug(TAG, "getActionBarTitle, fragment is null");
      return;
    }

    if (fragment instanceof AccessCardIntroFragment) {
      setActionBarSubtitleRes(R.string.access_card_add_card_title);
    } else if (fragment instanceof SupportedCardsFragment) {
      setActionBarSubtitleRes(R.string.access_card_intro_supported_title);
    } else if (fragment instanceof AccessCardTncFragment) {
      setActionBarSubtitleRes(R.string.access_card_intro_tnc_title);
    } else if (fragment instanceof AccessCardDetectFragment) {
      setActionBarSubtitleRes(R.string.access_card_tag_title);
    } else if (fragment instanceof AccessCardCloneFragment) {
      setActionBarSubtitleRes(R.string.access_card_clone_title);
    }
    // Runs even when no branch matched, so the theme and options menu are refreshed for any
    // fragment type while the subtitle keeps its last value.
    applyDefaultTheme();
    invalidateOptionsMenu();
  }

  public final Fragment getCurrentFragment() {
    return getSupportFragmentManager().findFragmentById(R.id.access_card_container);
  }

  /**
   * ViewModelProvider keys the instance to this activity's ViewModelStore, so the lazy creation
   * yields the same model on later calls.
   */
  public AccessCardViewModel getModel() {
    if (model == null) {
      ViewModelFactory factory = new ViewModelFactory(this);
      model = (new ViewModelProvider(this, factory)).get(AccessCardViewModel.class);
    }
    return model;
  }

  /**
   * Keeps at most one error dialog on screen by dismissing the previous one. ErrorMapper turns the
   * throwable, which callers may pass as null, into two resource ids that fill the dialog's title
   * and message slots.
   */
  public void showErrorDialog(Throwable e, boolean finishActivity) {
    if (isErrorDialogShowing()) {
      errorDialog.dismiss();
    }
    errorDialog = new SDialog(this, R.style.Dialog);
    int[] resId = ErrorMapper.getAccessCardErrorCodes(e);
    ActivityUtils.showErrorDialog(
        this,
        errorDialog,
        resId[0],
        resId[1],
        (dialog, which) -> handleErrorDialogResult(finishActivity, dialog, which));
  }

  /**
   * Unbinds the model before leaving, so the model must already exist. A null card is left out of
   * the extras, while the action type is always sent as its int value.
   */
  public void startCardInfoView(AccessCard card, EActionType actionType) {
    WpLogger.logVerbose(TAG, "startCardInfoView");

    model.unbind();

    Bundle extras = new Bundle();
    if (card != null) {
      extras.putParcelable("EXTRA_ACCESS_CARD", card);
    }
    extras.putInt("EXTRA_ACTION_TYPE", actionType.getValue());
    startActivityWithExtras(AccessCardInfoActivity.class, extras, Intent.FLAG_ACTIVITY_SINGLE_TOP);
  }

  public void startHelpView() {
    WpLogger.logVerbose(TAG, "startHelpView");

    Bundle extras = new Bundle();
    extras.putBoolean("BLANK_CARD_FLAG", true);
    startActivityWithExtras(
        AccessCardHelpActivity.class, extras, Intent.FLAG_ACTIVITY_SINGLE_TOP);
  }

  /**
   * Returns without changing the step if either the data-connection or the Bluetooth check returns
   * false; the data check runs first.
   */
  public void startAddFlow() {
    if (!ActivityUtils.checkDataConnectionWithPopup(this)) {
      return;
    }
    if (!ActivityUtils.checkBTConnectionWithPopup(this)) {
      return;
    }

    replaceFragment(new AccessCardCloneFragment());
  }

  /**
   * commit() only schedules the transaction, so getCurrentFragment still returns the old fragment
   * right after this call.
   */
  public final void replaceFragment(Fragment newFragment) {
    FragmentManager manager = getSupportFragmentManager();
    manager
        .beginTransaction()
        .replace(R.id.access_card_container, newFragment)
        .commit();
  }

  public void updateFragment(AccessCardAddStep addStep) {
    Fragment fragment = addStep.getFragment();
    if (fragment == null) {
      WpLogger.logDebug(TAG, "updateFragment, fragment is null");
      return;
    }

    FragmentManager manager = getSupportFragmentManager();
    manager
        .beginTransaction()
        .replace(R.id.access_card_container, fragment)
        .commit();
  }

  /**
   * Order matters: while a copy or query is running, back only shows a toast; while the service
   * runs, it does nothing. The T&C and detect steps return to the intro. The supported list
   * returns to the intro only if it was not opened directly for syncing; if it was, the activity
   * closes. From any other step, a model that is not enabled opens the card-info query view, which
   * also unbinds, and a model that is enabled unbinds and closes.
   */
  @Override
  public void onBackPressed() {
    if (model == null) {
      WpLogger.logDebug(TAG, "onBackPressed, mModel is null");
      return;
    }

    if (model.isQuerying()) {
      showToast(getString(R.string.access_card_clone_back_toast));
      return;
    }
    if (model.isServiceRunning()) {
      return;
    }

    Fragment fragment = getCurrentFragment();

    if ((fragment instanceof AccessCardTncFragment)
        || (fragment instanceof AccessCardDetectFragment)) {
      updateFragment(AccessCardAddStep.ACCESS_CARD_ADD_INTRO);
    } else if (fragment instanceof SupportedCardsFragment) {
      if (!model.isSyncing()) {
        updateFragment(AccessCardAddStep.ACCESS_CARD_ADD_INTRO);
      } else {
        model.unbind();
        finish();
      }
    } else {
      WpLogger.logVerbose(TAG, "onBackPressed, isFromHome:" + model.isEnabled());
      if (!model.isEnabled()) {
        startCardInfoView(null, EActionType.ACCESS_CARD_QUERY_DETAIL);
        finish();
      } else {
        model.unbind();
        finish();
      }
    }
  }

  /**
   * The title is set first from the current fragment's type. Each step is then rebuilt as a new
   * instance so it inflates layouts for the new configuration, except the clone fragment, which
   * refreshes in place through updateView and keeps its state.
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

    if (fragment instanceof AccessCardIntroFragment) {
      replaceFragment(new AccessCardIntroFragment());
    } else if (fragment instanceof SupportedCardsFragment) {
      replaceFragment(new SupportedCardsFragment());
    } else if (fragment instanceof AccessCardTncFragment) {
      replaceFragment(new AccessCardTncFragment());
    } else if (fragment instanceof AccessCardDetectFragment) {
      replaceFragment(new AccessCardDetectFragment());
    } else if (fragment instanceof AccessCardCloneFragment) {
      ((AccessCardCloneFragment) fragment).updateView();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    WpLogger.logVerbose(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    context = this;

    model = getModel();

    Intent selfIntent = new Intent(MediatorHolder.getApplicationContext(), AccessCardAddActivity.class);
    selfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Request code 0 with FLAG_MUTABLE lets the system fill the NFC tag extras into this
    // PendingIntent when it dispatches.
    selfPendingIntent =
        PendingIntent.getActivity(
            this, 0, selfIntent, PendingIntent.FLAG_MUTABLE);

    progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);

    setContentView(R.layout.access_card_view);
    ActivityUtils.setUnlockScreen(this);
    AccessCardPreferences.getInstance().setAddCardFromGear(false); // reset flag
  }

  @Override
  public void onDestroy() {
    WpLogger.logVerbose(TAG, "onDestroy");

    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    ActivityCallbacks.unregister(this);

    AccessCardPreferences.getInstance().setAddCardFromGear(false); // reset flag
    super.onDestroy();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the new intent so later getIntent calls in onResume see the latest delivery, not the
    // launch intent.
    setIntent(intent);

    Fragment fragment = getCurrentFragment();
    // The listener is set by the detect fragment's onCreateView; intents that arrive while another
    // step is shown are dropped.
    if (fragment instanceof AccessCardDetectFragment) {
      listener.onCopyCardIntent(intent);
    }
  }

  @Override
  public void onPause() {
    WpLogger.logVerbose(TAG, "onPause");
    if (model != null) {
      // Called before super.onPause, while the activity is still in its resumed state. It pairs
      // with enableNfcDispatch in onResume.
      model.enableNfc(this);
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    WpLogger.logVerbose(TAG, "onResume");
    AccessCardPreferences.getInstance().setAddCardFromGear(false);
    super.onResume();

    // check watch model
    if (!DeviceSupportUtils.isSupported()) {
      // No return follows the dialog, so the rest of onResume still runs; dismissing the dialog
      // closes the whole task affinity.
      ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch,
          (dialog, which) -> onUnsupportedWatchDismissed(dialog, which));
    }

    if (model == null) {
      WpLogger.logDebug(TAG, "onResume, model is null");
      return;
    }

    // always enable foreground dispatch
    model.enableNfcDispatch(this, selfPendingIntent);

    // The container is empty only on a fresh start, because after recreation the fragment manager
    // restores the last step. In that case the extras decide the step: for example,
    // SUPPORT_CARD_FLAG=true sets syncing and opens the supported list, and a later back press
    // from there finishes the activity.
    Fragment fragment = getCurrentFragment();
    if (fragment == null) {
      WpLogger.logVerbose(TAG, "onResume, fragment is null");
      Intent intent = getIntent();
      if (intent != null) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
          if (extras.containsKey("ADD_ACCESS_CARD_FLAG")) {
            model.setEnabled(extras.getBoolean("ADD_ACCESS_CARD_FLAG"));
          }
          if (extras.containsKey("SUPPORT_CARD_FLAG")) {
            model.setSyncing(extras.getBoolean("SUPPORT_CARD_FLAG"));
          }
        }
      }

      if (model.isSyncing()) {
        updateFragment(AccessCardAddStep.ACCESS_CARD_ADD_SUPPORT);
      } else {
        updateFragment(AccessCardAddStep.ACCESS_CARD_ADD_INTRO);
      }
    }
  }

  private void onUnsupportedWatchDismissed(DialogInterface dialog, int which) {
    finishAffinity();
  }

  public boolean isErrorDialogShowing() {
    return errorDialog != null && errorDialog.isShowing();
  }

  public void setListener(AccessCardIntentListener listener) {
    this.listener = listener;
  }

  public void showError(Throwable e) {
    // Shows an error dialog that leaves the activity open when dismissed.
    showErrorDialog(e, false);
  }

  public void showProgressDialog(boolean isShow) {
    ActivityUtils.showProgressDialog(progressDialog, isShow);
  }
}
