/*
 * The MVP view for the rewards start screen. onCreateView builds the presenter from the host
 * activity, the API singleton and encrypted preferences. It then inflates the layout, hides the
 * policy text, sets up a disabled start button and hands the launch intent to the presenter.
 * onViewCreated asks the presenter to load policies, and showPolicy fills the text and enables the
 * button. A start click disables the button and calls onNextClicked. showLoading2 opens
 * GlobalRewardsActivity and finishes, while showError finishes with RESULT_OK. Error dialogs from
 * createDialog re-enable the button once a policy has loaded, or close the activity if none has.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.rewards.global.model.Policy;
import com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.GlobalRewardsActivity;

/**
 * Start screen for rewards: shows a short introduction and the policy, and lets the user start.
 */
public class StartRewardsFragment extends MvpFragment<PolicyView, RewardsEnrollPresenter> implements PolicyView {

  public final String tag = getClass().getSimpleName();

  public View rootView;
  public TextView policyText;
  public Button startButton;
  /**
   * Set only in showPolicy and never reset; it decides what an error dialog's dismissal does.
   */
  public boolean policyLoaded;

  @Override
  public RewardsEnrollPresenter createPresenter() {
    return null;
  }

  private void onDialogDismiss(DialogInterface dialog) {
    // A click disabled the button, so it is re-enabled once a policy is on screen. Without a
    // policy the screen has nothing to offer, so the activity closes.
    if (policyLoaded) {
      enableStartButton();
    } else {
      closeActivity();
    }
  }

  @Override
  public SDialog createDialog(final Activity activity, ErrorCode errorCode) {
    SDialog dialog = super.createDialog(activity, errorCode);
    // When the superclass makes no dialog, no dismiss listener is attached.
    if (dialog == null) return null;

    dialog.setOnDismissListener(dialog1 -> onDialogDismiss(dialog1));
    return dialog;
  }

  public void closeActivity() {
    Logger2.logInfo(tag, "closeActivity");
    Activity activity = hostActivity;
    if (activity == null) return;
    activity.finish();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle param) {
    // The presenter must be set first, because handleIntent below and loadPolicies in
    // onViewCreated both call getPresenter.
    setPresenter(new RewardsEnrollPresenter(hostActivity, RewardsApi2.getInstance(), createPreferences()));

    rootView = inflater.inflate(R.layout.rewards_fragment_start, container, false);

    policyText = rootView.findViewById(R.id.rewards_start_policy);
    // INVISIBLE keeps the text's space, so the layout does not shift when showPolicy reveals it.
    policyText.setVisibility(View.INVISIBLE);

    // Needs rootView to be inflated. The button stays disabled until showPolicy or an error
    // dialog's dismissal enables it.
    setupStartButton();

    Intent intent = hostActivity.getIntent();
    getPresenter().handleIntent(intent);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle param) {
    super.onViewCreated(view, param);

    // Policies load only after the views exist, so showPolicy can write to them.
    getPresenter().loadPolicies();
  }

  public final SharedPreferences createPreferences() {
    SharedPreferences prefs = hostActivity.getSharedPreferences(RewardsPrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    // All preferences the presenter reads and writes go through the EncryptedPreferences wrapper.
    prefs = new EncryptedPreferences(prefs);
    return prefs;
  }

  @Override
  public void showLoading2() {
    Logger2.logInfo(tag, "startRewardsActivity");
    Activity activity = hostActivity;
    Intent startIntent = new Intent(activity, GlobalRewardsActivity.class);

    // handle extra
    Intent intent = activity.getIntent();
    Logger2.logInfo(tag, "startRewardsActivity. intent.getAction(): " + intent.getAction() + ", intent.getData(): " + intent.getData());
    // The launch action and data are forwarded only when both are present. An intent with an
    // action but no data starts the rewards screen plainly.
    if (intent.getAction() != null && intent.getData() != null) {
      startIntent.setAction(intent.getAction());
      startIntent.setData(intent.getData());
    }

    startActivity(startIntent);
    // Finishing removes the start screen, so Back from the rewards screen does not return to it.
    activity.finish();
  }

  @Override
  public void showError() {
    Logger2.logInfo(tag, "endStartActivity");
    Activity activity = hostActivity;
    // Whatever launched this activity receives RESULT_OK from this path.
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
  }

  @Override
  public void showPolicy(Policy policy) {
    policyLoaded = true;

    String policyString = GlobalRewardsUtil.buildIntroMessage(policy);
    // Looks up the same view already held in policyText.
    TextView textView = rootView.findViewById(R.id.rewards_start_policy);
    textView.setText(policyString);

    policyText.setVisibility(View.VISIBLE);

    startButton.setActivated(true);
    startButton.setEnabled(true);
  }

  public final void disableStartButton() {
    Logger2.logInfo(tag, "disableStartButton");

    startButton.setActivated(false);
    startButton.setEnabled(false);
  }

  public final void enableStartButton() {
    Logger2.logInfo(tag, "enableStartButton");

    startButton.setActivated(true);
    startButton.setEnabled(true);
  }

  public final void setupStartButton() {
    String rewardsName = getString(R.string.global_rewards_name_default);
    TextView msg1View = rootView.findViewById(R.id.rewards_start_msg_1);
    // The intro message is formatted with the default rewards name.
    msg1View.setText(getString(R.string.global_rewards_start_intro_msg2, rewardsName));

    startButton = rootView.findViewById(R.id.next);
    startButton.setActivated(false);
    startButton.setEnabled(false);
    startButton.setOnClickListener(view -> onStartClick(view));
  }

  private void onStartClick(View view) {
    Logger2.logInfo(tag, "onClick, Start");

    // The button is disabled before the presenter call so repeat taps cannot start a second
    // request. In this file only an error dialog's dismissal enables it again.
    disableStartButton();

    getPresenter().onNextClicked();
  }
}
