/*
 * Account details screen that shows the IBAN, BIC, account name, balance and any linked reference
 * account, and routes to the withdrawal, link-account and statement screens. onResume runs three
 * view-model streams through the base runWithLoading; each one writes its data into the layout and
 * returns true so the base can combine them. The balance stream nests a second account-information
 * subscription, held in disposables5, to compute the displayed amount and enable or disable
 * withdrawal. Whether a reference account exists decides the withdraw button's click target, while
 * the balance stream decides whether the button is enabled.
 */
package com.samsung.android.samsungpay.gear.solaris.detail;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.AddorChangeReferenceAccountActivity;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;

import unnamed.AccountViewModel;
import unnamed.ActionBarHelper;
import unnamed.ActivityClassProvider;
import unnamed.CardUtils;
import unnamed.ClickGuard;
import unnamed.SolarisAccountInformationActivityBinding;
import unnamed.SolarisPreferences;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;
import unnamed.ObservableSource;
import unnamed.ValueEmitter;
import androidx.databinding.DataBindingUtil;
import unnamed.Observable2;
import unnamed.CompositeDisposable;

public class SolarisAccountInformationActivity extends SolarisBaseActivity {
    public static final String TAG = SolarisAccountInformationActivity.class.getSimpleName();
    /**
     * The request codes are public static but not final. REQUEST_LINK_ACCOUNT is derived as 1000 +
     * 1 = 1001.
     */
    public static int REQUEST_WITHDRAW = 1000;
    public static int REQUEST_LINK_ACCOUNT = REQUEST_WITHDRAW + 1;

    public SolarisAccountInformationActivityBinding binding;
    /**
     * Holds the nested account-information subscriptions from the balance flow. They are disposed
     * only in onDestroy, so unlike the base disposables they survive onPause.
     */
    public CompositeDisposable disposables5 = new CompositeDisposable();
    public AccountViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.solaris_account_information_activity);
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_account_information_title);
        }
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, because the base clears these subscriptions on each pause.
        runWithLoading(observeAccountInformation(), observeAccountName(), observeBalance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables5.dispose();
    }

    @SuppressLint("CheckResult")
    public final void setupViews() {
        binding.statementButton.setOnClickListener(this::openStatementAccount);
        // Without a credit line id the Splitpay statement entry is hidden
        if (TextUtils.isEmpty(SolarisPreferences.getInstance().getCreditlineId())) {
            // INVISIBLE keeps the button's space in the layout. The button still receives its text
            // and listener below.
            binding.splitpayStatementButton.setVisibility(View.INVISIBLE);
        }
        // The statements label is a format string filled with the split-pay name.
        String splitpay = String.format(getString(R.string.solaris_statements), getString(R.string.solaris_splitpay));
        binding.splitpayStatementButton.setText(splitpay);
        binding.splitpayStatementButton.setOnClickListener(this::openSplitpayStatement);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base can forward the result to the lock manager and resolve any
        // pending unlock request.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WITHDRAW && resultCode == RESULT_OK) {  // withdrawal done: close this screen
            finish();
        } else {
            // Any other result re-binds account information, refreshing the reference-account
            // fields and the withdraw target. This covers a cancelled withdrawal, a return from
            // the link-account screen under 1001, and the base's own request codes.
            runWithLoading(observeAccountInformation());
        }
    }

    @Override
    public boolean isChecked() {
        return true;
    }

    @Override
    public void showLoading() {
        super.showLoading();
        binding.loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The progress view is left alone once the screen is finishing, for example after
        // bindAccountInfo finished it on a null result.
        if (!isFinishing()) {
            binding.loadingProgress.setVisibility(View.GONE);
        }
    }

    public Observable2<?> observeBalance() {
        // Each balance becomes an inner stream built by createBalanceFlow.
        return viewModel.getBalance().flatMap(this::createBalanceFlow);
    }

    public Observable2<?> observeAccountInformation() {
        return viewModel
                .getAccountInformation()
                .map(this::bindAccountInfo);
    }

    public Observable2<?> observeAccountName() {
        return viewModel.getAccountName().toObservable().map(this::bindAccountName);
    }

    /**
     * On null info, finishes the screen and returns false. Otherwise it fills the own-account
     * fields when present and shows or hides the reference-account fields. It also points the
     * withdraw button at the withdraw screen if a reference account exists, or at the link-account
     * flow if not.
     */
    private Boolean bindAccountInfo(AccountInformation info) {
        if (info == null) {  // ending the activity if it has no result
            finish();
            return Boolean.FALSE;
        }
        if (info.account != null) {
            binding.ibanText.setText(CardUtils.formatCardNumber(info.account.iban));
            binding.bicText.setText(info.account.bic);
            // ORing UNDERLINE_TEXT_FLAG into the existing paint flags underlines the link without
            // clearing other flags.
            binding.copyIbanLink.setPaintFlags(binding.copyIbanLink.getPaintFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
            binding.copyIbanLink.setOnClickListener((view -> copyIban(info, view)));
        }

        if (info.referenceAccount != null) {
            binding.referenceIbanLabel.setVisibility(View.VISIBLE);
            binding.referenceIbanContainer.setVisibility(View.VISIBLE);
            binding.referenceIbanText.setText(CardUtils.formatCardNumber(info.referenceAccount.iban));

            binding.referenceBankNameLabel.setVisibility(View.VISIBLE);
            binding.referenceBankNameContainer.setVisibility(View.VISIBLE);
            binding.referenceBankNameText.setText(info.referenceAccount.bankName);

            binding.withdrawButton.setOnClickListener(this::openWithdraw);
        } else {
            binding.referenceIbanLabel.setVisibility(View.GONE);
            binding.referenceIbanContainer.setVisibility(View.GONE);
            binding.referenceBankNameContainer.setVisibility(View.GONE);
            binding.referenceBankNameLabel.setVisibility(View.GONE);

            binding.withdrawButton.setOnClickListener(this::openLinkAccount);
        }

        return Boolean.TRUE;
    }

    private Boolean bindAccountName(String accountName) {
        binding.accountNameText.setText(accountName);
        return Boolean.TRUE;
    }

    private ObservableSource createBalanceFlow(Balance balance) {
        // Errors raised inside the emitter first run showBalanceError and then continue into the
        // combined stream.
        return Observable2.create(fe -> fetchAccountInformation(balance, fe))
                .doOnError(this::showBalanceError);
    }

    private void fetchAccountInformation(Balance balance, ValueEmitter emitter) {
        // The nested lookup runs only when the balance and both its amounts are present. Otherwise
        // the flow emits true and completes at once, so the combined loading still ends and the
        // balance text is left untouched.
        if (balance != null && balance.availableBalance != null && balance.balance != null) {
            SolarisAccountInformationActivity activity = SolarisAccountInformationActivity.this;
            disposables5
                    .add(viewModel
                            .getAccountInformation()
                            .subscribe(info -> activity.updateBalanceView(balance, emitter, info)));

        } else {
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        }
    }

    private void updateBalanceView(Balance balance, ValueEmitter emitter, AccountInformation info) {
        // The shown amount is the available balance minus the account limit, floored at zero. For
        // example, available 15000 with limit 10000 gives 5000, while available 8000 with limit
        // 10000 gives -2000, which is shown as 0.
        Long displayBalance = balance.availableBalance.value - info.account.limit.value;
        if (displayBalance < 0) {
            displayBalance = 0l;
        }
        String formattedAmount = CurrencyUtil.formatCurrencyAmount(balance.availableBalance.currency, displayBalance);
        binding.balanceText.setText(formattedAmount);
        // Withdrawal is enabled only for a non-zero shown amount on an account whose status is
        // ACTIVE and whose lock status is NO_BLOCK.
        if (displayBalance != 0 && "ACTIVE".equals(info.account.status) && "NO_BLOCK".equals(info.account.lockStatus)) {
            binding.withdrawButton.setEnabled(true);
        } else {
            binding.withdrawButton.setEnabled(false);
        }
        // Every emission of the nested account-information stream sends a value and a completion
        // through this same emitter.
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    private void showBalanceError(Throwable throwable) {
        // On error the balance shows the bare EUR currency pattern and withdrawal is disabled.
        binding.balanceText.setText(CurrencyUtil.getCurrencyPattern("EUR"));
        binding.withdrawButton.setEnabled(false);
    }

    private void copyIban(AccountInformation info, View view) {
        // Double taps are ignored before any logging or clipboard work. The IBAN is copied
        // unformatted, and the toast appears only when the clipboard service is available.
        if (ClickGuard.isDoubleClick(view)) {
            return;
        }
        SpayCommonUtils.logBigData("DE015", "DE055", -1L, null);
        WpLogger.logVerbose(TAG, "copyLink.setOnClickListener()");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = android.content.ClipData.newPlainText("iban", info.account.iban);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getString(R.string.solaris_iban_copied), Toast.LENGTH_SHORT).show();
        }
    }

    private void openWithdraw(View view) {
        if (ClickGuard.isDoubleClick(view)) {
            return;
        }
        SpayCommonUtils.logBigData("DE015", "DE056", -1L, null);
        WpLogger.logVerbose(TAG, "withDraw.setOnClickListener()");
        // A RESULT_OK from this request closes the account screen in onActivityResult.
        startActivityForResult(new Intent(this, SolarisWithDrawActivity.class), REQUEST_WITHDRAW);
    }

    private void openLinkAccount(View v) {
        // Shows a toast, then opens the reference-account screen with extra addorchange set to 1.
        // Its result comes back under 1001 and triggers a reload in onActivityResult.
        if (!ClickGuard.isDoubleClick(v)) {
            SpayCommonUtils.logBigData("DE015", "DE056", -1L, null);
            Toast.makeText(MediatorHolder.getApplicationContext(), getString(R.string.solaris_account_link_account_toast), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(SolarisAccountInformationActivity.this, AddorChangeReferenceAccountActivity.class);
            intent.putExtra("addorchange", 1);
            startActivityForResult(intent, REQUEST_LINK_ACCOUNT);
        }
    }

    private void openStatementAccount(View view) {
        // Logs before the double-tap check, so ignored taps are still logged. Only accepted taps
        // record the event and open the statement screen, whose class comes from
        // ActivityClassProvider.
        WpLogger.logVerbose(TAG, "statementAccount.setOnClickListener()");
        if (ClickGuard.isDoubleClick(view)) {
            return;
        }
        SpayCommonUtils.logBigData("DE015", "DE057", -1L, null);
        startActivity(new Intent(this, ActivityClassProvider.getSolarisStatementOfAccountActivityClass()));
    }

    private void openSplitpayStatement(View v) {
        WpLogger.logVerbose(TAG, "splitpaystatementAccount.setOnClickListener()");
        if (ClickGuard.isDoubleClick(v)) {
            return;
        }
        SpayCommonUtils.logBigData("DE015", "DE058", -1L, null);
        startActivity(new Intent(this, ActivityClassProvider.getSolarisSplitpayStatementAccountActivityClass()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button records its event and then falls through to the default handling.
            SpayCommonUtils.logBigData("DE015", "DE054", -1L, null);
        }
        return super.onOptionsItemSelected(item);
    }

}
