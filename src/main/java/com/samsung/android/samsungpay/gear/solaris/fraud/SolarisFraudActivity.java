/*
 * Shows a declined card transaction that was flagged as possible fraud and lets the user answer
 * whether it was theirs. onCreate gets a CardFraudViewModel and sets the layout, and bindViews
 * looks up the views, loads the fraud record and wires the two buttons. Yes sends "WHITELIST" and
 * no sends "CONFIRM" through updateFraudResolution. The reply either closes the screen or shows
 * how long the transaction stays allowed, then closes. Any load or update error shows a
 * non-cancelable dialog whose OK closes the screen. All subscriptions share one
 * CompositeDisposable3, which is disposed in onDestroy.
 */
package com.samsung.android.samsungpay.gear.solaris.fraud;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.GetCardFraudResp;
import com.samsung.android.samsungpay.gear.solaris.model.UpdateCardFraudResp;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.Calendar;
import java.util.Locale;

import kotlin.Unit;

import unnamed.ActivityClassProvider;
import unnamed.CardFraudViewModel;
import unnamed.CompositeDisposable3;
import unnamed.DateUtil;
import unnamed.ReceiptConstants;
import unnamed.RxTransformers;
import unnamed.RxViewClicks;
import unnamed.SDialog;
import unnamed.SchedulerProvider;
import unnamed.Schedulers;

public class SolarisFraudActivity extends SpayBaseActivity {
    public CardFraudViewModel viewModel;
    public TextView merchantName;
    public final CompositeDisposable3 disposables = new CompositeDisposable3();
    public TextView countryName;
    public TextView dateTime;
    public TextView orderTotal;
    public TextView orderTotalLabel;
    public LinearLayout exchangedAmountLayout;
    public TextView overseaUsedAmount;
    public TextView exchangeRate;

    /**
     * Fills the receipt views from the loaded record. The total shown is the exchanged amount, and
     * the location line combines a country name and a town.
     */
    private void bindTransaction(GetCardFraudResp getCardFraudResp) {
        GetCardFraudResp.FraudTransaction fraudTransaction = getCardFraudResp.transaction;
        // A missing transaction means the message is gone. A short toast
        // is shown and the screen closes.
        if (fraudTransaction == null) {
            Toast.makeText(getApplicationContext(), R.string.this_message_is_no_longer_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.merchantName.setText(fraudTransaction.merchant.name);
        Calendar calendar = Calendar.getInstance();
        // attemptedTime is in seconds and is scaled to milliseconds. For example, 1,700,000,000 s
        // becomes 1,700,000,000,000 ms.
        calendar.setTimeInMillis(fraudTransaction.attemptedTime.longValue() * 1000);
        String localTime = DateUtil.getLocalTime(calendar.getTimeInMillis());
        this.dateTime.setText(localTime);
        Amount amount = fraudTransaction.exchangedAmount;
        String formatCurrencyAmount = CurrencyUtil.formatCurrencyAmount(amount.currency, amount.value);
        this.orderTotal.setText(formatCurrencyAmount);
        // With no country code and no town, the location line is hidden and the
        // method stops here.
        if (TextUtils.isEmpty(fraudTransaction.merchant.countryCode) && TextUtils.isEmpty(fraudTransaction.merchant.town)) {
            this.countryName.setVisibility(View.GONE);
            return;
        }
        this.countryName.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(fraudTransaction.merchant.countryCode)) {
            // A Locale with an empty language and only the country code gives the country's
            // display name in the device language. With "DE" and town "Berlin" on an English
            // device, the line reads "Germany, Berlin".
            sb.append(new Locale("", fraudTransaction.merchant.countryCode).getDisplayCountry(Locale.getDefault()));
        }
        if (!TextUtils.isEmpty(fraudTransaction.merchant.town)) {
            // The comma is added only when a country name came first, so a town alone appears with
            // no leading separator.
            if (sb.length() != 0) {
                sb.append(", ");
            }
            sb.append(fraudTransaction.merchant.town);
        }
        this.countryName.setText(sb);
    }

    private void onCardFraudUpdated(UpdateCardFraudResp updateCardFraudResp) {
        // CONFIRMED closes quietly. WHITELISTED closes after an optional toast. Any other
        // resolution leaves the screen open.
        if ("CONFIRMED".equals(updateCardFraudResp.resolution)) {
            finish();
            return;
        }
        if ("WHITELISTED".equals(updateCardFraudResp.resolution)) {
            if (updateCardFraudResp.whitelistedUntil != null) {
                Calendar calendar = Calendar.getInstance();
                // whitelistedUntil is in seconds, like attemptedTime, so it is multiplied by 1000
                // before being formatted.
                calendar.setTimeInMillis(updateCardFraudResp.whitelistedUntil.longValue() * 1000);
                String string = getString(R.string.solaris_fraud_allowlisted, DateUtil.getLocalTime(calendar.getTimeInMillis()));
                Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    /**
     * Builds the intent that reopens the main activity for a card, passing the card id and a
     * "ReqActivity" value of 3.
     */
    public Intent createDeeplinkIntent() {
        // Uses the first stored card, so the card list must not be empty.
        String cardId = SpayCardManager.getInstance().getCardList().get(0).cardId;
        Intent intent = new Intent(this, ActivityClassProvider.getSpayMainActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(ReceiptConstants.cardIdKey, cardId);
        intent.putExtra("ReqActivity", 3);
        return intent;
    }

    private void onErrorDialogOk(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void onNoClicked(Unit unit) {
        updateFraudResolution("CONFIRM");
    }

    private void onYesClicked(Unit unit) {
        updateFraudResolution("WHITELIST");
    }

    public final void showErrorDialog() {
        // Because the dialog cannot be cancelled, only OK dismisses it, and OK always closes the
        // screen.
        new SDialog(this).setMessageRes(R.string.INTERNAL_SERVER_ERROR).setPositiveButton(R.string.ok, this::onErrorDialogOk).setCancelable(false).show();
    }

    @Override
    public void finish() {
        // Every way out of this screen goes through this override, including errors and CONFIRMED.
        // So a screen opened from a deeplink always starts the main activity before it closes.
        if (getIntent() != null && "deeplink".equals(getIntent().getStringExtra("extra_parse_from"))) {
            startActivity(createDeeplinkIntent());
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel = ViewModelProviders.of(this).get(CardFraudViewModel.class);
        setContentView(R.layout.solaris_fraud_detail);
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing only when not already disposed keeps the container from being disposed twice.
        if (!this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
    }

    private void onLoadError(Throwable error) {
        showErrorDialog();
    }

    private void onUpdateError(Throwable error) {
        showErrorDialog();
    }

    @SuppressLint({"CheckResult"})
    public final void updateFraudResolution(String resolution) {
        this.disposables.add(this.viewModel.updateCardFraud(resolution).compose(RxTransformers.asyncSingle()).subscribe(this::onCardFraudUpdated, this::onUpdateError));
    }

    public final void bindViews() {
        this.merchantName = (TextView) findViewById(R.id.receipt_store_name);
        this.countryName = (TextView) findViewById(R.id.receipt_store_country_name);
        this.dateTime = (TextView) findViewById(R.id.receipt_date_time_data);
        this.orderTotal = (TextView) findViewById(R.id.receipt_order_total_data);
        this.orderTotalLabel = (TextView) findViewById(R.id.receipt_order_total);
        this.exchangedAmountLayout = (LinearLayout) findViewById(R.id.receipt_exchanged_amount_layout);
        this.overseaUsedAmount = (TextView) findViewById(R.id.receipt_oversea_used_amount_data);
        this.exchangeRate = (TextView) findViewById(R.id.receipt_rate_of_exchange_data);
        ((TextView) findViewById(R.id.receipt_transaction_status_data)).setText(R.string.declined);
        // Only the last observeOn decides where bindTransaction and onLoadError run, and that is
        // the main thread.
        this.disposables.add(this.viewModel.getCardFraud().observeOn(SchedulerProvider.io()).observeOn(Schedulers.mainThread()).subscribe(this::bindTransaction, this::onLoadError));
        // The yes button allows the transaction ("WHITELIST"), and the no button on the next line
        // reports it as fraud ("CONFIRM"). Both pass through preventContinueClickEvent before
        // reaching the handler.
        this.disposables.add(RxViewClicks.clicks(findViewById(R.id.fraud_yes)).compose(RxTransformers.preventContinueClickEvent()).subscribe(this::onYesClicked));
        this.disposables.add(RxViewClicks.clicks(findViewById(R.id.fraud_no)).compose(RxTransformers.preventContinueClickEvent()).subscribe(this::onNoClicked));
    }
}
