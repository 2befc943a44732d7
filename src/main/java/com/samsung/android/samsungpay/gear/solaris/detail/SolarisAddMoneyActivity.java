/*
 * Add-money screen that shows the account holder name and the IBAN with a copy link. onCreate
 * restores isBankTab from saved state. When a credit line id is stored, it also loads the balance
 * under its own loading indicator. The account name and account-information streams go through the
 * base runWithLoading, writing into the layout and returning true. They are subscribed only in
 * onCreate, while the base clears them on each pause. onResume hides the soft keyboard when a view
 * has focus.
 */
package com.samsung.android.samsungpay.gear.solaris.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;

import unnamed.AccountViewModel;
import unnamed.ActionBarHelper;
import unnamed.CardUtils;
import unnamed.ClickGuard;
import unnamed.LoanViewModel;
import unnamed.AbstractBankAccountBinding;
import unnamed.SolarisPreferences;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;
import androidx.databinding.DataBindingUtil;
import unnamed.Observable2;
import unnamed.CompositeDisposable;

public class SolarisAddMoneyActivity extends SolarisBaseActivity {
    public static final String TAG = SolarisAddMoneyActivity.class.getSimpleName();

    /**
     * Key under which isBankTab is saved to and restored from instance state.
     */
    private static final String KEY_IS_BANK_TAB = "isBankTab";

    public AbstractBankAccountBinding binding;
    public final CompositeDisposable disposables6 = new CompositeDisposable();
    public AccountViewModel viewModel;
    public boolean isBankTab = true;
    public Balance balance;
    public int selectedTabIndex = 0;
    public LoanViewModel transferViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WpLogger.logInfo(TAG, "onCreate");
        // The containsKey check matters because getBoolean on a missing key would yield false and
        // overwrite the default true.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_IS_BANK_TAB)) {
            isBankTab = savedInstanceState.getBoolean(KEY_IS_BANK_TAB);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.solaris_add_money_activity);
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        transferViewModel = new ViewModelProvider(this).get(LoanViewModel.class);
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_add_money);
            actionBarHelper.setBackgroundRes(R.color.winset_theme_background_color);
        }
        // Balance loading is skipped when no credit line id is stored, which leaves balance null.
        if (!TextUtils.isEmpty(SolarisPreferences.getInstance().getCreditlineId())) {
            showLoading();
            // Held in disposables6, which is cleared only in onDestroy, so this subscription
            // outlives pauses.
            disposables6.add(viewModel
                    .getBalance()
                    .subscribe(this::onBalanceLoaded)
            );
        }

        // Subscribed only here, not in onResume.
        runWithLoading(observeAccountName(), observeAccountInformation());
    }

    /**
     * Keeps the previous balance when the result or its available amount is null. Either way, it
     * hides the progress bar on every emission, independently of the other streams.
     */
    private void onBalanceLoaded(Balance result) {
        if (result != null && result.availableBalance != null) {
            balance = result;
        }
        hideLoading();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WpLogger.logVerbose(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        WpLogger.logVerbose(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState, outPersistentState);
        // The tab flag is written into outState after super has filled it.
        outState.putBoolean(KEY_IS_BANK_TAB, isBankTab);
    }

    @Override
    public boolean isChecked() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables6.clear();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        binding.progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The progress bar is left alone once the screen is finishing, for example after
        // bindAccountInfo finished it on null info.
        if (!isFinishing()) {
            binding.progressbar.setVisibility(View.GONE);
        }
    }

    public Observable2<?> observeAccountInformation() {
        return viewModel
                .getAccountInformation()
                .map(this::bindAccountInfo);
    }

    public Observable2<?> observeAccountName() {
        return viewModel.getAccountName().toObservable().map(this::bindAccountName);
    }

    private Boolean bindAccountInfo(AccountInformation info) {
        if (info == null) {  // ending the activity if it has no result
            finish();
            return Boolean.FALSE;
        }
        // When account is null, the IBAN and copy link stay unset, but true is still returned.
        if (info.account != null) {
            binding.accountIban.setText(CardUtils.formatCardNumber(info.account.iban));
            binding.copyLink.setPaintFlags(binding.copyLink.getPaintFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
            binding.copyLink.setOnClickListener((view -> copyIban(info, view)));
        }
        return Boolean.TRUE;
    }

    private Boolean bindAccountName(String accountName) {
        binding.accountName.setText(accountName);
        return Boolean.TRUE;
    }

    private void copyIban(AccountInformation info, View view) {
        // Double taps are ignored before logging and copying. The unformatted IBAN is copied as
        // plain text labelled iban, and the toast shows only if the clipboard service exists.
        if (ClickGuard.isDoubleClick(view)) {
            return;
        }
        SpayCommonUtils.logBigData("DE021", "DE076", -1L, null);
        WpLogger.logVerbose(TAG, "copyLink.setOnClickListener()");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
        ClipData clip = android.content.ClipData.newPlainText("iban", info.account.iban);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getString(R.string.solaris_iban_copied), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (imm != null && view != null) {// forcefully hides keyboard if it is shown
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home records its own event and then defers to the default handling.
            SpayCommonUtils.logBigData("DE021", "DE074", -1L, null);

        }
        return super.onOptionsItemSelected(item);
    }
}
