/*
 * Lets the user withdraw part of the account's available balance. On each resume it loads the
 * balance and account information through the view model and shows the withdrawable amount and the
 * reference IBAN. It then attaches a text watcher that caps and reformats what is typed. Quick-add
 * buttons add fixed amounts to the digits in the field. The withdraw button locks the form, waits
 * for requireUnlock, then sends withdrawAmount; its currency is set while loading and its value on
 * click. Subscriptions go into disposables, which onDestroy clears, and analytics logs are tracked
 * at start, on success and on failure.
 */
package com.samsung.android.samsungpay.gear.solaris.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.AddorChangeReferenceAccountActivity;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

import unnamed.AccountViewModel;
import unnamed.ActionBarHelper;
import unnamed.AnalyticsTracker;
import unnamed.CardUtils;
import unnamed.ClickGuard;
import unnamed.DialogBinding;
import unnamed.SolarisPreferences;
import unnamed.SolarisPushHandle;
import unnamed.SpayCommonUtils;
import unnamed.StatusHelper;
import unnamed.TransactionLog;
import unnamed.WithdrawTransactionLog;
import unnamed.ObservableSource;
import unnamed.ValueEmitter;
import androidx.databinding.DataBindingUtil;
import unnamed.Observable2;
import unnamed.CompositeDisposable;

public class SolarisWithDrawActivity extends SolarisBaseActivity {

    /**
     * Supplies the balance, account information and payment streams; created in onCreate, so every
     * later method assumes onCreate has run.
     */
    public AccountViewModel viewModel;

    /**
     * Collects the subscriptions for account information, unlock and payment so onDestroy can drop
     * them together and late results stop reaching this screen.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The amount sent with the payment: its currency is copied from the available balance in
     * showAvailableAmount, and its value is parsed from the field in onWithdrawClick.
     */
    public final Amount withdrawAmount = new Amount();

    /*
     * data Binding Object
     */

    public DialogBinding dataBinding;

    /**
     * Created in initTransactionLog and reused on success with its account type changed, so the
     * same object can be tracked twice.
     */
    public WithdrawTransactionLog transactionLog;

    /**
     * Created only when still null, so an instance already present at onCreate is kept.
     */
    public StatusHelper statusHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be bound before setupListeners reads views from dataBinding, and the
        // view model must exist before onResume subscribes to it.
        dataBinding = DataBindingUtil.setContentView(this, R.layout.solaris_withdraw_activity);
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_card_detail_title_withdraw_balance);
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.spaystyle_actionbar_background, null));
        if (statusHelper == null) {
            statusHelper = new StatusHelper(this);
        }
        setupListeners();
        // BigData Analytics
        initTransactionLog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes the pending streams so their callbacks, which touch dataBinding or
        // call finish(), stop after destruction.
        disposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up action is logged; every item still goes to the base class, which
        // handles the navigation.
        if (item.getItemId() == android.R.id.home) {
            // BigData Analytics
            SpayCommonUtils.logBigData("DE016", "DE059", -1, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both flows reload on every resume, so returning from the reference-account screen shows
        // fresh balance and IBAN.
        runWithLoading(loadBalanceFlow(), loadAccountInfoFlow());

        // Restores the button state for text kept across a pause; skipped when empty because
        // isPositiveAmount cannot parse a string without digits.
        if (!TextUtils.isEmpty(dataBinding.amountInput.getText())) {
            setButtonState(isPositiveAmount(dataBinding.amountInput.getText().toString()));
        }
    }

    /*
    * Analytics logging
    */
    public void initTransactionLog() {
        // The account type starts as TRY; on success handleWithdrawResult changes it and calls
        // fillParams again before tracking the same object.
        transactionLog = new WithdrawTransactionLog(this);
        transactionLog.setAccountId(SolarisPreferences.getInstance().getAccountId());
        transactionLog.setProvider("Example Lender");
        transactionLog.setMerchant("Example Wallet");
        transactionLog.setAccountType("TRY");
        transactionLog.fillParams();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        // The tracker instance may be null, in which case nothing is tracked.
        if (tracker != null) {
            tracker.track(transactionLog);
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        dataBinding.progressView.setVisibility(View.VISIBLE);
    }
    @Override
    public void hideLoading() {
        super.hideLoading();
        // Left alone once finish() has been called, such as after a balance error or a completed
        // withdrawal.
        if (!isFinishing()) {
            dataBinding.progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only the digits and tests the resulting long; e.g. "12.50" gives 1250, true, and
     * "0,00" gives 0, false. With no digits, or more digits than a long holds, Long.parseLong
     * throws NumberFormatException.
     */
    public final boolean isPositiveAmount(String s) {
        long amount = Long.parseLong(s.replaceAll("[^\\d]", ""));
        return amount > 0;
    }

    public Observable2<?> loadBalanceFlow() {
        // Each balance becomes a stream that emits once the amount field is ready for input.
        return viewModel.getBalance().flatMap(this::createBalanceObservable);
    }

    private ObservableSource createBalanceObservable(final Balance balance) {
        // An error in this inner stream finishes the activity and is still passed on downstream.
        return Observable2.create(emitter -> loadAccountInformation(balance, emitter))
                .doOnError(this::onBalanceError);
    }

    private void onBalanceError(Throwable t) {
        // Closes the screen on any balance error; the error itself is not inspected.
        finish();
    }

    private void loadAccountInformation(final Balance balance, final ValueEmitter emitter) {
        // Without a balance or either of its two values nothing can be shown, so the stream
        // completes at once and no watcher is attached.
        if (balance == null || balance.availableBalance == null || balance.balance == null) {
            emitter.onNext(true);
            emitter.onComplete();
            return;
        }

        // The emitter is completed inside showAvailableAmount, so this stream only finishes after
        // the account information arrives.
        disposables.add(viewModel.getAccountInformation().subscribe(accountInformation -> showAvailableAmount(balance, emitter, accountInformation)));
    }

    public Observable2<?> loadAccountInfoFlow() {
        // Runs apart from the balance flow; each account information value updates the reference
        // IBAN and maps to TRUE.
        return viewModel.getAccountInformation().map(this::showReferenceIban);
    }

    /*
     * Update available amount views and allow user to enter amount.
     */
    private void showAvailableAmount(Balance balance, ValueEmitter emitter, AccountInformation accountInformation) {
        // Withdrawable amount is the available balance minus the account limit; e.g. available
        // 10000 and limit 2500 give 7500. Zero or less closes the screen before the emitter is
        // signalled.
        final long availableAmount = balance.availableBalance.value - accountInformation.account.limit.value;
        if (availableAmount <= 0) {
            finish();
            return;
        }

        // The payment is sent in the currency of the available balance.
        withdrawAmount.currency = balance.availableBalance.currency;

        String amount = CurrencyUtil.formatCurrencyAmount(balance.availableBalance.currency, availableAmount);

        dataBinding.availableAmountText.setText(amount);

        setInputsEnabled(true);

        if (TextUtils.isEmpty(dataBinding.amountInput.getText())) {
            dataBinding.amountInput.setText("");
        }

        // Reformats every edit: digits are extracted, capped at availableAmount and written back
        // formatted with the cursor at the end; input that is empty or reduces to "00" is cleared
        // instead.
        dataBinding.amountInput.addTextChangedListener(new TextWatcher() {
            // The last formatted text this watcher wrote; an event carrying exactly that text is
            // ignored.
            private String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /** unused */
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /** unused */
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals(lastText)) {
                    return;
                }

                // Digits only, so separators and currency signs from earlier formatting drop out
                // before the value is read.
                String cleanString = s.toString().replaceAll("[^\\d]", "");

                // A single "0" still goes on to be formatted; only empty text or exactly "00" is
                // cleared.
                if (!TextUtils.isEmpty(s.toString()) && !"00".equals(cleanString)) {
                    long parsed = 0;
                    try {
                        // Compared as BigInteger so that input beyond the long range is clamped as well.
                        BigInteger tempBigInt = new BigInteger(cleanString.trim().replaceFirst("^0+(?!$)", ""));
                        // Leading zeros are stripped but a lone zero is kept; e.g. with
                        // availableAmount 7500, digits 9000 set parsed to 7500 and show the limit
                        // text, while 0500 parses to 500 and hide it.
                        if (tempBigInt.compareTo(new BigInteger(String.valueOf(availableAmount))) > 0) {
                            parsed = availableAmount;
                            dataBinding.amountLimitText.setVisibility(View.VISIBLE);
                        } else {
                            parsed = Long.parseLong(cleanString);
                            dataBinding.amountLimitText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Text without any digits makes BigInteger throw; the button is disabled
                        // and parsed stays 0, so the field is rewritten as a formatted zero.
                        dataBinding.withdrawButton.setClickable(false);
                        dataBinding.withdrawButton.setActivated(false);
                        dataBinding.withdrawButton.setEnabled(false);
                        dataBinding.amountLimitText.setVisibility(View.VISIBLE);
                    }

                    String formatted = CurrencyUtil.formatCurrencyAmount(balance.availableBalance.currency, parsed);
                    lastText = formatted;
                    // The watcher is removed around setText so writing the formatted text does not
                    // run afterTextChanged again for this watcher.
                    dataBinding.amountInput.removeTextChangedListener(this);
                    dataBinding.amountInput.setText(formatted);
                    dataBinding.amountInput.addTextChangedListener(this);
                    // Cursor goes to the end so further digits extend the amount.
                    dataBinding.amountInput.setSelection(formatted.length());
                    setButtonState(isPositiveAmount(s.toString()));
                } else {
                    // Same removal around setText when clearing the field.
                    dataBinding.amountInput.removeTextChangedListener(this);
                    dataBinding.amountInput.setText("");
                    dataBinding.amountInput.addTextChangedListener(this);
                }
            }
        });

        // Signals the balance flow once the available amount and the watcher are in place.
        emitter.onNext(true);
        emitter.onComplete();
    }

    private Boolean showReferenceIban(AccountInformation accountInformation) {
        // Null information or a missing reference account leaves the IBAN text as it was.
        if (accountInformation != null) {
            if (accountInformation.referenceAccount != null) {
                String iban = accountInformation.referenceAccount.iban;
                dataBinding.referenceIbanText.setText(CardUtils.formatCardNumber(iban));
            }
        }
        // The returned value only lets map emit something; it does not depend on the input.
        return Boolean.TRUE;
    }

    public final void setupListeners() {
        // Each quick-add button adds its fixed amount to the digits already in the field through
        // addToAmount.
        dataBinding.add1000Button.setOnClickListener(this::onAdd1000Click);
        dataBinding.add2000Button.setOnClickListener(this::onAdd2000Click);
        dataBinding.add5000Button.setOnClickListener(this::onAdd5000Click);
        dataBinding.add10000Button.setOnClickListener(this::onAdd10000Click);
        dataBinding.withdrawButton.setOnClickListener(this::onWithdrawClick);
        // Underlines the change-account link by adding the flag to the existing paint flags.
        dataBinding.changeAccountText.setPaintFlags(dataBinding.changeAccountText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        dataBinding.changeAccountText.setOnClickListener(this::onAddAccountClick);
        // Focus and touch handlers both keep the cursor after the last character.
        dataBinding.amountInput.setOnFocusChangeListener(SolarisWithDrawActivity::onAmountFocusChanged);
        dataBinding.amountInput.setOnTouchListener(SolarisWithDrawActivity::onAmountTouch);
        dataBinding.amountInput.requestFocus();
    }

    private void onAdd1000Click(View view) {
        addToAmount(dataBinding.amountInput, 1000);
    }

    private void onAdd2000Click(View view) {
        addToAmount(dataBinding.amountInput, 2000);
    }

    private void onAdd5000Click(View view) {
        addToAmount(dataBinding.amountInput, 5000);
    }

    private void onAdd10000Click(View view) {
        addToAmount(dataBinding.amountInput, 10000);
    }

    private void onAddAccountClick(View view) {
        // Repeated taps within ClickGuard's window are dropped so only one reference-account
        // screen opens.
        if (ClickGuard.isDoubleClick(view)) {
            return;
        }
        // BigData Analytics
        SpayCommonUtils.logBigData("DE016", "DE060", -1, null);
        Intent intent = new Intent(this, AddorChangeReferenceAccountActivity.class);
        intent.putExtra("addorchange", 2);
        // The new reference IBAN appears on return because onResume reloads the account
        // information.
        startActivityForResult(intent, 0, new Bundle());
    }

    /**
     * Adds to the digits in the field and writes back the plain number; e.g. digits 1500 plus 2000
     * give "3500", which the amount watcher, once attached, caps and reformats. Unparsable text
     * counts as zero.
     */
    public final void addToAmount(EditText view, long amount) {
        // Strip everything but numbers.
        String text = view.getText().toString().replaceAll("[^\\d]", "");

        // Parse the current amount; unparsable input counts as zero.
        long claimed = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                claimed = Long.parseLong(text);
            } catch (NumberFormatException ignored) {
            }
        }

        long result = claimed + amount;

        view.setText(String.valueOf(result));
    }

    private void onWithdrawClick(View view) {
        // Returns early when checkWithDialog reports false; this check runs before the
        // double-click guard.
        if (!SpayCommonUtils.checkWithDialog(this)) {
            return;
        }

        if (ClickGuard.isDoubleClick(view)) {
            return;
        }
        // BigData Analytics
        SpayCommonUtils.logBigData("DE016", "DE061", -1, null);
        String cleanString = dataBinding.amountInput.getText().toString().replaceAll("[^\\d]", "");
        // Reads the amount from the field's digits, the same way isPositiveAmount and the watcher
        // do.
        withdrawAmount.value = Long.parseLong(cleanString);
        // Button and inputs are locked so the amount cannot change while unlock and payment are
        // pending; onWithdrawConfirmed or handleWithdrawResult unlock them again unless the
        // withdrawal succeeds.
        dataBinding.withdrawButton.setEnabled(false);
        setInputsEnabled(false);
        // requireUnlock comes from the base class; its Boolean result decides whether the payment
        // is sent.
        disposables.add(requireUnlock(true).subscribe(this::onWithdrawConfirmed));
    }

    private void onWithdrawConfirmed(Boolean unlocked) {
        if (unlocked) {
            // The payment result is a transaction id; handleWithdrawResult treats an empty one as
            // failure.
            disposables.add(viewModel.requestPayment(withdrawAmount).subscribe(this::handleWithdrawResult));
        } else {
            dataBinding.withdrawButton.setEnabled(true);
            setInputsEnabled(true);
        }
    }

    private void handleWithdrawResult(String transactionId) {
        if (!TextUtils.isEmpty(transactionId)) {
            // Reuses the start log with the account type switched to WIT; the pending payout is
            // registered only inside this branch, with the amount converted by formatMinorUnits.
            if (transactionLog != null) {
                transactionLog.setAccountType("WIT");
                transactionLog.fillParams();
                AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
                if (tracker != null) {
                    tracker.track(transactionLog);
                }
                SolarisPushHandle.registerPendingPayout(transactionId, String.valueOf(CurrencyUtil.formatMinorUnits(withdrawAmount.currency, withdrawAmount.value)), withdrawAmount.currency);
            }

            Toast.makeText(this, getString(R.string.solaris_withdraw_requested), Toast.LENGTH_LONG).show();
            // RESULT_OK tells the caller the withdrawal was requested before this screen closes.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // Re-enables the form so the user can try again.
            dataBinding.withdrawButton.setEnabled(true);
            setInputsEnabled(true);
            // BigData Analytics
            TransactionLog transactionLog = new TransactionLog(this);
            // A fresh log records the failure with a hashed account id, zero amount and empty
            // currency; if the hash algorithm is unavailable the id is left empty.
            try {
                transactionLog.setAccountId(RSA.getParamHash(SolarisPreferences.getInstance().getAccountId()));
            } catch (NoSuchAlgorithmException e) {
                transactionLog.setAccountId("");
            }
            transactionLog.setAmount("0");
            transactionLog.setCurrency("");
            transactionLog.setProvider("Example Lender");
            transactionLog.setMerchant("Example Wallet");
            transactionLog.setAccountType("WFAIL");
            transactionLog.fillParams();
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
            if (tracker != null) {
                tracker.track(transactionLog);
            }
        }
    }

    public static boolean onAmountTouch(View view, MotionEvent motionEvent) {
        // The event goes to the view first so normal touch handling still happens, then the cursor
        // is moved to the end and returning true consumes the event.
        view.onTouchEvent(motionEvent);
        EditText editView = (EditText) view;
        editView.setSelection(editView.getText().length());
        return true;
    }

    /**
     * Moves the cursor to the end of the amount when the amount field gains focus.
     */
    public static void onAmountFocusChanged(View view, boolean focused) {
        if (focused) {
            EditText editView = (EditText) view;
            editView.setSelection(editView.getText().length());
        }
    }

    /**
     * Clickable, activated and enabled always change together.
     */
    public final void setButtonState(boolean isEnabled){
        if(isEnabled) {
            dataBinding.withdrawButton.setClickable(true);
            dataBinding.withdrawButton.setActivated(true);
            dataBinding.withdrawButton.setEnabled(true);
        }else{
            dataBinding.withdrawButton.setClickable(false);
            dataBinding.withdrawButton.setActivated(false);
            dataBinding.withdrawButton.setEnabled(false);
        }
    }

    /**
     * Covers the amount field and the four quick-add buttons; the withdraw button is handled
     * separately through setButtonState or setEnabled.
     */
    public final void setInputsEnabled(boolean isEnabled){
        dataBinding.amountInput.setEnabled(isEnabled);
        dataBinding.add1000Button.setEnabled(isEnabled);
        dataBinding.add2000Button.setEnabled(isEnabled);
        dataBinding.add5000Button.setEnabled(isEnabled);
        dataBinding.add10000Button.setEnabled(isEnabled);
    }
}
