/*
 * Runs a two-step PIN reset for the current card: the user types four digits, types them again to
 * confirm, and a matching pair is sent as a SET_PIN request whose result comes back through
 * resultListener. afterTextChanged drives the flow with pinState and firstPin, which onCreateView
 * resets for each new view. validatePin encodes the PIN and starts the request through the
 * MainScenarioManager's loading view. The listener then saves the card and finishes the activity
 * on success, or shows an error on failure. onCreate builds the listener before any view exists,
 * so it is in place when validatePin passes it on.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

public class ResetPinFragment extends Fragment implements TextWatcher {
    private static final String TAG = "ResetPinFragment";
    /**
     * Captured in onCreateView; the listener callbacks skip their work while it is null.
     */
    public Activity activity = null;
    public PaymentOperation.ResultListener resultListener = null;
    public View rootView = null;
    /**
     * Holds the first entry as a number, so leading zeros are dropped here and restored by the
     * %04d format in validatePin.
     */
    public int firstPin = 0;
    /**
     * 0 while the first PIN is entered and 1 while it is confirmed; within one view it never goes
     * back to 0.
     */
    public int pinState = 0;
    public TextView footerText = null;
    public TextView headerText = null;
    public EditText pinInput = null;

    class PinKeyListener implements View.OnKeyListener {
        PinKeyListener() {
        }

        /**
         * Logs key events only; returning false leaves every key to the EditText's normal
         * handling.
         */
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            WpLogger.logInfo(ResetPinFragment.TAG, "onKey");
            WpLogger.logInfo(ResetPinFragment.TAG, "onKey event.getAction " + keyEvent.getAction());
            keyEvent.getAction();
            return false;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        WpLogger.logVerbose(TAG, "onCreate");
        super.onCreate(bundle);
        initResultListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.activity = getActivity();
        // The card shown is the one at the scenario manager's current index; its name fills the
        // header.
        MainScenarioManager scenarioManager = (MainScenarioManager) ActivityRegistry.getInstance().getManager((FragmentActivity) this.activity);
        String cardName = scenarioManager.getCardList().get(scenarioManager.getCurrentIndex()).cardName;
        this.activity.getActionBar().setTitle(R.string.cash_card_reset_pin_title);
        // Each new view starts again from the first entry.
        this.firstPin = 0;
        this.pinState = 0;
        this.rootView = inflater.inflate(R.layout.reset_pin_layout, container, false);
        this.headerText = this.rootView.findViewById(R.id.reset_pin_header);
        this.headerText.setText(getResources().getString(R.string.cash_card_enter_new_pin_header, new Object[]{cardName}));
        this.footerText = this.rootView.findViewById(R.id.reset_pin_footer);
        this.footerText.setText(R.string.cash_card_enter_new_pin_footer);
        this.pinInput = this.rootView.findViewById(R.id.reset_pin);
        this.pinInput.setOnKeyListener(new PinKeyListener());
        // The fragment itself watches the text, so every edit lands in afterTextChanged.
        this.pinInput.addTextChangedListener(this);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        WpLogger.logInfo(TAG, "beforeTextChanged " + start + " " + count + " " + after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        WpLogger.logInfo(TAG, "onTextChanged " + this.pinState);
    }

    @Override
    public void afterTextChanged(Editable s) {
        WpLogger.logInfo(TAG, "afterTextChanged");
        WpLogger.logInfo(TAG, "afterTextChanged " + s.length());
        // After a mismatch the field keeps its four digits in error colours; deleting any digit
        // restores the normal look and hides the error footer.
        if (this.pinState == 1 && s.length() < 4) {
            this.footerText.setVisibility(View.INVISIBLE);
            this.pinInput.setBackgroundResource(R.drawable.winset_text_fields_bg_inactive);
            this.pinInput.setTextColor(getContext().getColor(R.color.winset_text_primary_color));
        }
        // Only a field holding exactly four characters moves the flow on.
        if (this.pinInput.length() == 4) {
            if (this.pinState == 0) {
                // For example "0427" is stored as 427.
                this.firstPin = Integer.parseInt(this.pinInput.getText().toString());
                WpLogger.logInfo(TAG, "afterTextChanged FIRST PIN");
                this.headerText.setText(R.string.cash_card_confirm_new_pin_header);
                this.footerText.setVisibility(View.INVISIBLE);
                this.activity.getActionBar().setTitle(R.string.cash_card_confirm_pin_title);
                // Clearing the field fires afterTextChanged again while pinState is still 0 and
                // the text is empty, so that nested call does nothing; pinState switches only
                // afterwards.
                this.pinInput.setText("");
                this.pinState = 1;
            } else if (this.pinState == 1) {
                int secondPin = Integer.parseInt(this.pinInput.getText().toString());
                WpLogger.logInfo(TAG, "afterTextChanged CONFIRM PIN");
                // The confirmation is always checked against the stored first entry, so after a
                // mismatch the user retypes only the confirmation.
                validatePin(this.firstPin, secondPin);
            }
        }
    }

    public final void validatePin(int pin1, int pin2) {
        // With no context nothing happens, neither a request nor an error display.
        Context context = getContext();
        if (context != null) {
            WpLogger.logInfo(TAG, "validatePin");
            if (pin1 == pin2) {
                // pin1 equals pin2 here, so firstPin gives the same digits: 427 becomes "0427".
                String pinString = String.format(Locale.US, "%04d", this.firstPin);
                byte[] pinBytes = new byte[pinString.length()];
                // This getBytes overload keeps the low byte of each char, which for the digits 0
                // to 9 is their ASCII code, so "1234" becomes bytes 49 50 51 52 and Base64
                // "MTIzNA==".
                pinString.getBytes(0, pinString.length(), pinBytes, 0);
                pinString = Base64.encodeToString(pinBytes, Base64.NO_WRAP);
                MainScenarioManager mainScenarioManager = (MainScenarioManager) ActivityRegistry.getInstance().getManager((FragmentActivity) this.activity);
                // The request goes out for the card at the current index with the Base64 PIN; its
                // result arrives in resultListener.
                mainScenarioManager.loadingView.setPin(PaymentOperationStatus.EStatus.SET_PIN, this.resultListener, mainScenarioManager.getCardList().get(mainScenarioManager.getCurrentIndex()).cardId, pinString);
                return;
            }
            this.pinInput.setBackgroundResource(R.drawable.winset_text_fields_bg_error);
            this.pinInput.setTextColor(context.getColor(R.color.winset_text_fields_error_text_color));
            this.footerText.setVisibility(View.VISIBLE);
            this.footerText.setText(R.string.cash_card_confirm_new_pin_error_footer);
            this.footerText.setTextColor(context.getColor(R.color.winset_text_fields_error_text_color));
            // pinState stays 1, so the next four-digit entry is again treated as a confirmation.
            this.pinState = 1;
        }
    }

    public void initResultListener() {
        this.resultListener = new PaymentOperation.ResultListener() {

            // Runs on the UI thread after a successful SET_PIN: it stamps the current card with
            // the GMT time from DateUtil, saves it through SpayCardManager, shows a confirmation
            // toast and closes the activity.
            class SetPinSuccessTask implements Runnable {
                SetPinSuccessTask() {
                }

                @Override
                public void run() {
                    MainScenarioManager mainScenarioManager = (MainScenarioManager) ActivityRegistry.getInstance().getManager((FragmentActivity) ResetPinFragment.this.activity);
                    CardInfoVO cardInfoVO = mainScenarioManager.getCardList().get(mainScenarioManager.getCurrentIndex());
                    cardInfoVO.updateTime = DateUtil.getGMTTime();
                    SpayCardManager.getInstance().updateCard(cardInfoVO);
                    Toast.makeText(ResetPinFragment.this.activity, R.string.cash_card_pin_changed, Toast.LENGTH_SHORT).show();
                    ResetPinFragment.this.activity.finish();
                }
            }

            // Both confirming and dismissing the limit dialog close the activity.
            private void onDialogOk(DialogInterface dialog, int which) {
                dialog.dismiss();
                ResetPinFragment.this.activity.finish();
            }

            private void onDialogDismissed(DialogInterface dialog) {
                dialog.dismiss();
                ResetPinFragment.this.activity.finish();
            }

            private void showPinLimitDialog() {
                if (!ActivityUtil.isValid(ResetPinFragment.this.activity)) {
                    SDialog pinLimitDialog = new SDialog(ResetPinFragment.this.activity);
                    pinLimitDialog.setMessageRes(R.string.cash_card_pin_reset_limit).setPositiveButtonText(ResetPinFragment.this.getResources().getString(R.string.ok), (dialog, which) -> onDialogOk(dialog, which)).setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
                    pinLimitDialog.show();
                }
            }

            // Used for every SET_PIN failure other than the operation-not-allowed code; it toasts
            // and closes the activity.
            private void showUpdateError() {
                Toast.makeText(ResetPinFragment.this.activity, R.string.online_payment_fail_update_address_error, Toast.LENGTH_SHORT).show();
                ResetPinFragment.this.activity.finish();
            }

            // Failures for other commands are only logged; for SET_PIN the reply code chooses
            // between the limit dialog and the error toast, both posted to the UI thread and
            // skipped when activity is null.
            @Override
            public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus commandId, int responseCode, RequestState result) {
                WpLogger.logAsVerbose(ResetPinFragment.TAG, "PaymentOperation ResultListener - onFail, case = " + commandId);
                if (commandId == PaymentOperationStatus.EStatus.SET_PIN) {
                    WpLogger.logAsVerbose(ResetPinFragment.TAG, "PaymentOperation ResultListener - onFail, ResultCode = " + result.getCode());
                    if (ResetPinFragment.this.activity != null) {
                        if (result.getCode() == ErrorCode2.ERROR_OPERATION_NOT_ALLOWED.getCode()) {
                            ResetPinFragment.this.activity.runOnUiThread(() -> showPinLimitDialog());
                        } else {
                            ResetPinFragment.this.activity.runOnUiThread(() -> showUpdateError());
                        }
                    }
                } else {
                    WpLogger.logDebug(ResetPinFragment.TAG, "Unknown Command : " + commandId);
                }
            }

            // Success is acted on only for SET_PIN; other commands are logged and ignored.
            @Override
            public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus commandId, int responseCode, RequestState result) {
                WpLogger.logAsVerbose(ResetPinFragment.TAG, "PaymentOperation ResultListener - onSuccess, case = " + commandId);
                if (commandId == PaymentOperationStatus.EStatus.SET_PIN) {
                    WpLogger.logAsVerbose(ResetPinFragment.TAG, "Toast and Finish");
                    if (ResetPinFragment.this.activity != null) {
                        ResetPinFragment.this.activity.runOnUiThread(new SetPinSuccessTask());
                    }
                    return;
                }
                WpLogger.logDebug(ResetPinFragment.TAG, "Unknown Command : " + commandId);
            }
        };
    }
}
