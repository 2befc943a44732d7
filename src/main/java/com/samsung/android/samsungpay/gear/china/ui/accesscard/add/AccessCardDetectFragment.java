/*
 * Detects the card to add: it either reads a physical card over NFC or creates a blank card, then
 * queries it and hands off to the activity's clone step. An NFC intent from the activity enters
 * onCopyCardIntent, and the copy LiveData result reaches onCopyCardResponse. On success, the card
 * is stored and, one second later, queryCard starts the query, whose result in onQueryCardResponse
 * calls startAddFlow. Copy failures go through handleCardError, which picks an inline message or a
 * dialog. The querying flag is set when each operation starts and cleared on failure, and a
 * broadcast receiver registered between onResume and onPause watches NFC adapter state.
 */
package com.samsung.android.samsungpay.gear.china.ui.accesscard.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.nfc.FormatException;
import android.nfc.NfcAdapter;
import android.nfc.TagLostException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;

import unnamed.AccessCardBaseFragment;
import unnamed.AccessCardPreferences;
import unnamed.AccessCardUtils;
import unnamed.ActivityCallbacks;
import unnamed.ActivityUtils;
import unnamed.SDialog;
import unnamed.WpLogger;

public class AccessCardDetectFragment extends AccessCardBaseFragment
    implements View.OnClickListener,
        AccessCardAddActivity.AccessCardIntentListener {

  public static final String TAG = AccessCardDetectFragment.class.getSimpleName();

  /**
   * Four layout states toggled by the setVisible helpers: blank-card prompt, read in progress,
   * read done, and read error.
   */
  public View blankCardLayout;
  public View readProcessLayout;
  public View readDoneLayout;
  public View readErrorLayout;
  public TextView readErrorText;

  public SDialog cardExistedDialog;
  public SDialog encryptedDialog;

  /**
   * onDestroyView checks this flag so it unregisters only a receiver that onResume registered and
   * onPause has not already removed.
   */
  public boolean receiverRegistered = false;

  public SDialog nfcSettingDialog;

  /**
   * A null response counts as a failure: it restores the blank-card view, shows an error dialog
   * that finishes the activity, and clears querying. PROGRESS is ignored because onCopyCardIntent
   * already shows the read-progress layout. On SUCCESS, the copied card is stored and the query is
   * posted 1000 ms later on the main looper, so the read-done state stays visible for a second. A
   * null card instead unbinds and finishes with no dialog.
   */
  private void onCopyCardResponse(BaseCardResponse resp) {
    if (resp == null) {
      setBlankCardVisible(true);
      setReadProcessVisible(false);
      activity.showErrorDialog(null, true);
      if (dataSource.isQuerying()) {
        dataSource.setQuerying(false);
      }
      return;
    }

    switch (resp.getStatus()) {
      case PROGRESS:
        // do nothing
        break;
      case SUCCESS:
        setReadProcessVisible(false);
        setReadDoneVisible(true);
        AccessCard cardInfo = (AccessCard) resp.getData();
        if (cardInfo == null) {
          WpLogger.logVerbose(TAG, "onCopyCard, card is null");
          dataSource.unbind();
          activity.finish();
          return;
        }
        AccessCard detectedAccessCard = AccessCardUtils.copyCardInfo(cardInfo);
        dataSource.setCard(detectedAccessCard);
        new Handler(Looper.getMainLooper()).postDelayed(this::queryCard, 1000);
        break;
      case FAIL:
        handleCardError(resp);
        if (dataSource.isQuerying()) {
          dataSource.setQuerying(false);
        }
        break;
    }
  }

  /**
   * The progress dialog wraps the query: it appears on PROGRESS and is hidden on SUCCESS or FAIL.
   * A failure shows an error dialog that keeps the activity open so the user can try again.
   */
  private void onQueryCardResponse(BaseCardResponse resp) {
    if (resp == null) {
      activity.showError(null);
      return;
    }

    switch (resp.getStatus()) {
      case PROGRESS:
        activity.showProgressDialog(true);
        break;
      case SUCCESS:
        activity.showProgressDialog(false);
        // start clone flow
        activity.startAddFlow();
        break;
      case FAIL:
        activity.showProgressDialog(false);
        activity.showError(resp.getThrowable());
        if (dataSource.isQuerying()) {
          dataSource.setQuerying(false);
        }
        break;
    }
  }

  /**
   * Lets the user continue with an encrypted card; it stores a copy and queries at once, with no
   * 1-second delay.
   */
  private void onEncryptedCardConfirm(AccessCard card, DialogInterface dialog, int which) {
    if (ActivityUtils.isActivityDestroyed(activity)) {
      return;
    }
    dialog.dismiss();
    AccessCard detectedCard = AccessCardUtils.copyCardInfo(card);
    dataSource.setCard(detectedCard);
    queryCard();
  }

  /**
   * Goes through the activity's back logic, which returns from the detect step to the intro unless
   * a copy or query is still running.
   */
  private void onEncryptedCardCancel(DialogInterface dialog, int which) {
    if (ActivityUtils.isActivityDestroyed(activity)) {
      return;
    }
    dialog.dismiss();
    activity.onBackPressed();
  }

  /**
   * The card is already present, so the activity opens its details and closes.
   */
  private void onCardExistedConfirm(AccessCard card, DialogInterface dialog, int which) {
    if (ActivityUtils.isActivityDestroyed(activity)) {
      return;
    }
    dialog.dismiss();
    activity.startCardInfoView(card, EActionType.ACCESS_CARD_QUERY_DETAIL);
    activity.finish();
  }

  private void onNfcSettingConfirm(DialogInterface dialog, int which) {
    if (ActivityUtils.isActivityDestroyed(activity)) {
      return;
    }
    dialog.dismiss();
    Intent settings = new Intent(Settings.ACTION_NFC_SETTINGS);
    settings.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // onResume checks the NFC state again when the user returns from settings.
    startActivity(settings);
  }

  private void onNfcSettingCancel(DialogInterface dialog, int which) {
    if (ActivityUtils.isActivityDestroyed(activity)) {
      return;
    }
    dialog.dismiss();
    activity.onBackPressed();
  }

  /**
   * Always restores the blank-card view and hides progress first, then maps the exception type.
   * UnsupportedOperationException and TagLostException show inline text and keep the detect step,
   * so the user can tap the card again. FormatException opens the duplicate-card dialog and
   * SecurityException opens the encrypted-card warning, each using the response data. Any other
   * throwable, including null, shows an error dialog that finishes the activity.
   */
  public final void handleCardError(BaseCardResponse resp) {
    // always show blank card
    Throwable e = resp.getThrowable();
    if (e != null) {
      WpLogger.logVerbose(TAG, "handleException: " + e.toString());
    }

    setBlankCardVisible(true);
    setReadProcessVisible(false);

    if (e instanceof UnsupportedOperationException) {
      setErrorStateVisible(true);
      readErrorText.setText(R.string.access_card_tag_not_support);
    } else if (e instanceof TagLostException) {
      setErrorStateVisible(true);
      readErrorText.setText(R.string.access_card_tag_lost_retry);
    } else if (e instanceof FormatException) {
      setReadDoneVisible(true);
      AccessCard cardInfo = (AccessCard) resp.getData();
      showCardExistedDialog(cardInfo);
    } else if (e instanceof SecurityException) {
      setReadDoneVisible(true);
      AccessCard cardInfo = (AccessCard) resp.getData();
      showCardEncryptedDialog(cardInfo);
    } else {
      activity.showErrorDialog(e, true);
    }
  }

  /**
   * Observes with the activity as lifecycle owner, so LiveData delivers only while the activity is
   * started and drops the observer once it is destroyed.
   */
  public final void queryCard() {
    WpLogger.logVerbose(TAG, "onQueryCard");
    dataSource.setQuerying(true);
    final LiveData<BaseCardResponse> liveData = dataSource.startQueryCard();
    liveData.observe(activity, (resp) -> onQueryCardResponse(resp));
  }

  /**
   * Underlines the link text and sends its clicks to onClick.
   */
  public final void setupLinkText(TextView tv) {
    tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tv.getPaint().setAntiAlias(true);
    tv.setOnClickListener(this);
  }

  public final void setBlankCardVisible(boolean visible) {
    blankCardLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * The text view has its own visibility, so both it and its layout are toggled together.
   */
  public final void setErrorStateVisible(boolean visible) {
    readErrorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    readErrorText.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public final void setReadDoneVisible(boolean visible) {
    readDoneLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public final void setReadProcessVisible(boolean visible) {
    readProcessLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Returns early after the activity is destroyed and replaces any visible copy of the dialog. OK
   * continues with the card, and Cancel goes back.
   */
  public final void showCardEncryptedDialog(AccessCard card) {
    WpLogger.logVerbose(TAG, "showCardEncryptedDialog");

    if (ActivityUtils.isActivityDestroyed(activity)) {
      WpLogger.logDebug(TAG, "showCardEncryptedDialog, activity is destroyed");
      return;
    }

    if (encryptedDialog != null && encryptedDialog.isShowing()) {
      encryptedDialog.dismiss();
    }
    encryptedDialog = new SDialog(activity, R.style.Dialog);
    ActivityUtils.showAlertDialog(
        activity,
        encryptedDialog,
        -1,
        R.string.access_card_clone_encrypt_card_warning,
        R.string.ok,
        R.string.cancel,
        (dialog, which) -> onEncryptedCardConfirm(card, dialog, which),
        (dialog, which) -> onEncryptedCardCancel(dialog, which));
  }

  /**
   * Single-button dialog. Its confirm opens the existing card's details instead of adding it.
   */
  public final void showCardExistedDialog(AccessCard card) {
    WpLogger.logVerbose(TAG, "showCardExistedDialog");

    if (ActivityUtils.isActivityDestroyed(activity)) {
      WpLogger.logDebug(TAG, "showCardExistedDialog, activity is destroyed");
      return;
    }

    if (cardExistedDialog != null && cardExistedDialog.isShowing()) {
      cardExistedDialog.dismiss();
    }

    cardExistedDialog = new SDialog(activity, R.style.Dialog);
    ActivityUtils.showErrorDialog(
        activity,
        cardExistedDialog,
        R.string.access_card_clone_duplicate_title,
        R.string.access_card_clone_duplicate_warning,
        (dialog, which) -> onCardExistedConfirm(card, dialog, which));
  }

  public final void showNfcSettingDialog() {
    WpLogger.logVerbose(TAG, "showNfcSettingDialog");

    if (ActivityUtils.isActivityDestroyed(activity)) {
      WpLogger.logDebug(TAG, "showNfcSettingDialog, activity is destroyed");
      return;
    }

    if (nfcSettingDialog != null && nfcSettingDialog.isShowing()) {
      nfcSettingDialog.dismiss();
    }

    nfcSettingDialog = new SDialog(activity, R.style.Dialog);
    int strId = R.string.access_card_nfc_mode_setting;
    // Above TIRAMISU (API 33), that is on API 34 and later, a different message string is used.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
      strId = R.string.access_card_nfc_mode_setting_uos;
    }

    ActivityUtils.showAlertDialog(
        activity,
        nfcSettingDialog,
        -1,
        strId,
        R.string.settings_title,
        R.string.cancel,
        (dialog, which) -> onNfcSettingConfirm(dialog, which),
        (dialog, which) -> onNfcSettingCancel(dialog, which));
  }

  /**
   * Must run before any visibility setter, because the setters use these fields without null
   * checks.
   */
  public final void initView(View view) {
    blankCardLayout = view.findViewById(R.id.access_card_add_blank_card_layout);
    readProcessLayout = view.findViewById(R.id.access_card_read_process_layout);
    readDoneLayout = view.findViewById(R.id.access_card_read_done_layout);
    readErrorLayout = view.findViewById(R.id.access_card_read_error_layout);
    readErrorText = view.findViewById(R.id.tv_access_card_read_error);

    // setup link text
    TextView tv = view.findViewById(R.id.tv_access_card_add_blank_card_link);
    setupLinkText(tv);

    // blank card help image view
    ImageView imageView = view.findViewById(R.id.iv_access_card_add_blank_card_detail);
    imageView.setOnClickListener(this);
  }

  /**
   * The link checks the data connection first, and if that fails the Bluetooth check is skipped,
   * so at most one popup appears. A blank card skips the NFC copy: its UID is saved to
   * preferences, the card is stored, and the query starts directly.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_access_card_add_blank_card_link) {
      // blank card linkage
      if (!ActivityUtils.checkDataConnectionWithPopup(activity)
          || !ActivityUtils.checkBTConnectionWithPopup(activity)) {
        WpLogger.logDebug(TAG, "no network or BT connection with popup");
        return;
      }

      if (dataSource == null) {
        WpLogger.logVerbose(TAG, "onClick, mModel is null");
        return;
      }

      AccessCard blankCard = AccessCardUtils.createBlankCard();
      AccessCardPreferences.getInstance().setBlankCardUid(blankCard.getUid()); // save uid
      dataSource.setCard(blankCard);
      queryCard();
    } else if (id == R.id.iv_access_card_add_blank_card_detail) {
      // blank card help detailed view
      activity.startHelpView();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    WpLogger.logVerbose(TAG, "onCreateView");
    finishSafely();

    View fragmentView = inflater.inflate(R.layout.access_card_fragment_detect, container, false);
    initView(fragmentView);
    // Registers as the activity's listener so onNewIntent can route tapped-card intents here.
    activity.setListener(this);
    return fragmentView;
  }

  /**
   * Cleanup is skipped once the activity is destroyed; the receiver is unregistered only if the
   * flag shows it is still registered.
   */
  @Override
  public void onDestroyView() {
    WpLogger.logVerbose(TAG, "onDestroyView");
    if (!ActivityUtils.isActivityDestroyed(activity)) {
      ActivityCallbacks.unregister(activity);

      if (receiverRegistered) {
        activity.unregisterReceiver(nfcStateReceiver);
        receiverRegistered = false;
      }
    }
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    WpLogger.logVerbose(TAG, "onPause");
    if (!ActivityUtils.isActivityDestroyed(activity)) {
      activity.unregisterReceiver(nfcStateReceiver);
      receiverRegistered = false;
    }
    super.onPause();
  }

  /**
   * Registers for adapter state changes, then checks the current state, because changes made while
   * paused were not received. A null dataSource is treated as NFC enabled, which dismisses any
   * stale settings dialog.
   */
  @Override
  public void onResume() {
    WpLogger.logVerbose(TAG, "onResume");
    super.onResume();
    if (ActivityUtils.isActivityDestroyed(activity)) {
      WpLogger.logDebug(TAG, "onResume, activity is destroyed");
      return;
    }

    IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
    activity.registerReceiver(nfcStateReceiver, filter);
    receiverRegistered = true;

    if (dataSource != null && !dataSource.isNfcEnabled()) {
      showNfcSettingDialog();
    } else {
      if (nfcSettingDialog != null && nfcSettingDialog.isShowing()) {
        nfcSettingDialog.dismiss();
      }
    }
  }

  /**
   * Switches to the read-progress view and sets querying before starting, so a back press during
   * the copy only shows a toast.
   */
  @Override
  public void onCopyCardIntent(Intent intent) {
    WpLogger.logVerbose(TAG, "onCopyCard");
    setBlankCardVisible(false);
    setReadProcessVisible(true);
    setReadDoneVisible(false);
    setErrorStateVisible(false);

    dataSource.setQuerying(true);
    LiveData<BaseCardResponse> liveData = dataSource.startCopyCard(intent);
    liveData.observe(activity, (resp) -> onCopyCardResponse(resp));
  }

  /** Reacts to NFC adapter state changes. */
  public final BroadcastReceiver nfcStateReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing state extra defaults to STATE_OFF, which brings up the settings dialog. The
      // in-between turning on and turning off states fall to default and are ignored.
      int state =
          intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
      WpLogger.logVerbose(
          getLogTag(), "NFC State = " + state);
      switch (state) {
        case NfcAdapter.STATE_OFF:
          onNfcAdapterOff(AccessCardDetectFragment.this);
          break;
        case NfcAdapter.STATE_ON:
          if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
          }

          if (getNfcSettingDialog(AccessCardDetectFragment.this) != null
              && getNfcSettingDialog(AccessCardDetectFragment.this)
              .isShowing()) {
            getNfcSettingDialog(AccessCardDetectFragment.this).dismiss();
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Static helpers that the anonymous receiver uses to reach the fragment's tag, dialog and
   * settings prompt.
   */
  public static String getLogTag() {
    return TAG;
  }

  public static void onNfcAdapterOff(AccessCardDetectFragment accessCardDetectFragment) {
    accessCardDetectFragment.showNfcSettingDialog();
  }

  public static SDialog getNfcSettingDialog(AccessCardDetectFragment accessCardDetectFragment) {
    return accessCardDetectFragment.nfcSettingDialog;
  }
}
