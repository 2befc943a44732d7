/*
 * Shows a declined transaction flagged as possible card fraud and lets the user either allow it or
 * confirm the fraud. onCreateView loads the fraud record through CardFraudViewModel and fills the
 * store, location, date and amount fields. The two buttons send WHITELIST or CONFIRM through
 * updateCardFraud, and the returned resolution decides whether the dialog closes. Every
 * subscription goes into one CompositeDisposable3 that onDestroyView clears, and a load or update
 * error opens an error dialog whose OK button dismisses this one.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.solaris.model.GetCardFraudResp;
import com.samsung.android.samsungpay.gear.solaris.model.UpdateCardFraudResp;

import java.util.Calendar;
import java.util.Locale;

import kotlin.Unit;

public class SolarisFraudDialog extends BaseDialogFragment {

    public Activity activity;
    public View rootView;
    public TextView storeNameView;
    public TextView storeCountryView;
    public TextView dateTimeView;
    public TextView orderTotalView;
    public CompositeDisposable3 disposables = new CompositeDisposable3();
    public CardFraudViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WpLogger.logVerbose("SolarisFraudDialog", "onCreate");
        // The view model is scoped to this fragment, so it survives configuration changes for this
        // dialog.
        viewModel = ViewModelProviders.of(this).get(CardFraudViewModel.class);

        setStyle(STYLE_NO_TITLE, R.style.PayTheme);
        setStyle(STYLE_NO_FRAME, R.style.PayTheme);

        activity = getActivity();
        // Without an activity, the dialog dismisses itself at once.
        if (activity != null) {
            if (activity.getActionBar() != null) {
                activity.getActionBar().setDisplayShowCustomEnabled(false);
            }
        } else {
            WpLogger.logWarning("SolarisFraudDialog", "activity instance null. dismiss.");
            this.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose("SolarisFraudDialog", "onCreateView");
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.solaris_fraud_detail_dialog, null, false);

        // Returning true consumes every touch that reaches the root view without being handled by
        // a child.
        rootView.setOnTouchListener((v, event) -> true);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.text_color_black_opacity_30);

        // Back presses and outside taps cannot close the dialog; it closes through the resolution
        // handlers, the expired-record case or the error dialog.
        setCancelable(false);

        storeNameView = rootView.findViewById(R.id.receipt_store_name);
        storeCountryView = rootView.findViewById(R.id.receipt_store_country_name);
        dateTimeView = rootView.findViewById(R.id.receipt_date_time_data);
        orderTotalView = rootView.findViewById(R.id.receipt_order_total_data);
        TextView txtStatus = rootView.findViewById(R.id.receipt_transaction_status_data);
        txtStatus.setText(R.string.declined);

        // Results are observed on the main thread, where showTransaction and onLoadError touch
        // views.
        disposables.add(viewModel.getCardFraud()
                .observeOn(SchedulerProvider.background())
                .observeOn(Schedulers.mainThread())
                .subscribe(this::showTransaction, this::onLoadError));

        TextView fraudMsg = rootView.findViewById(R.id.fraud_message);
        fraudMsg.setText(getString(R.string.solaris_card_suspended_to_protect_from_fraud) + " " + getString(R.string.solaris_card_suspended_to_protect_from_fraud_sub));

        // Both buttons pass their clicks through preventContinueClickEvent before submitting a
        // resolution.
        disposables.add(RxViewClicks.clicks(rootView.findViewById(R.id.fraud_yes))
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe(this::onWhitelistClicked));

        disposables.add(RxViewClicks.clicks(rootView.findViewById(R.id.fraud_no))
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe(this::onConfirmClicked));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    private void showTransaction(GetCardFraudResp res) {
        // A record without a transaction shows a short toast and closes; dismissAllowingStateLoss
        // also works after the fragment's state has been saved.
        if (res.transaction == null) {
            Toast.makeText(getContext(), R.string.this_message_is_no_longer_available, Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
            return;
        }

        storeNameView.setText(res.transaction.merchant.name);

        Calendar transactionDateTime = Calendar.getInstance();
        // attemptedTime is in seconds and is multiplied by 1000 for milliseconds, so 90 becomes
        // 90000.
        transactionDateTime.setTimeInMillis(res.transaction.attemptedTime * 1000);
        String strDateTime = DateUtil.getLocalTime(transactionDateTime.getTimeInMillis());
        dateTimeView.setText(strDateTime);

        String strAmount = CurrencyUtil.formatCurrencyAmount(res.transaction.exchangedAmount.currency, res.transaction.exchangedAmount.value);
        orderTotalView.setText(strAmount);

        // The location line is hidden when both the country code and the town are empty. Otherwise
        // it shows the country's display name, then ", " and the town when both exist; for example
        // "FR" and "Lyon" on an English device give "France, Lyon", and only "Lyon" gives "Lyon".
        if (TextUtils.isEmpty(res.transaction.merchant.countryCode) && TextUtils.isEmpty(res.transaction.merchant.town)) {
            storeCountryView.setVisibility(View.GONE);
        } else {
            storeCountryView.setVisibility(View.VISIBLE);
            StringBuilder sbLocation = new StringBuilder();
            if (!TextUtils.isEmpty(res.transaction.merchant.countryCode)) {
                // A Locale with an empty language and only a country code yields the country's
                // name in the device locale.
                sbLocation.append(new Locale("", res.transaction.merchant.countryCode).getDisplayCountry(Locale.getDefault()));
            }
            if (!TextUtils.isEmpty(res.transaction.merchant.town)) {
                if (sbLocation.length() != 0) {
                    sbLocation.append(", ");
                }
                sbLocation.append(res.transaction.merchant.town);
            }
            storeCountryView.setText(sbLocation);
        }
    }

    private void onWhitelistClicked(Unit unit) {
        submitResolution("WHITELIST");
    }

    private void onConfirmClicked(Unit unit) {
        submitResolution("CONFIRM");
    }

    /**
     * Each press adds a new subscription to the same set, so an update still in progress is
     * disposed when the view is destroyed.
     */
    @SuppressLint("CheckResult")
    public final void submitResolution(String resolution) {
        disposables.add(viewModel.updateCardFraud(resolution)
                .compose(RxTransformers.asyncSingle())
                .subscribe(this::handleUpdateResult, this::onUpdateError));
    }

    private void handleUpdateResult(UpdateCardFraudResp res) {
        // CONFIRMED closes immediately. WHITELISTED shows the allowlist end time when one is
        // given, then closes. Any other resolution leaves the dialog open.
        if ("CONFIRMED".equals(res.resolution)) {
            dismissAllowingStateLoss();
        } else if ("WHITELISTED".equals(res.resolution)) {
            if (res.whitelistedUntil != null) {
                Calendar whitelistedUntil = Calendar.getInstance();
                // whitelistedUntil is also in seconds and is converted to milliseconds before
                // formatting.
                whitelistedUntil.setTimeInMillis(res.whitelistedUntil * 1000);
                String strDateTime = DateUtil.getLocalTime(whitelistedUntil.getTimeInMillis());
                Toast.makeText(getContext(), getString(R.string.solaris_fraud_allowlisted, strDateTime), Toast.LENGTH_LONG).show();
            }
            dismissAllowingStateLoss();
        }
    }

    private void onLoadError(Throwable throwable) {
        showErrorDialog();
    }

    private void onUpdateError(Throwable throwable) {
        showErrorDialog();
    }

    /**
     * Both error paths share this dialog. It cannot be cancelled, so the user must press OK, which
     * also dismisses the fraud dialog.
     */
    public final void showErrorDialog() {
        (new SDialog(getContext()))
                .setMessageRes(R.string.INTERNAL_SERVER_ERROR)
                .setPositiveButton(R.string.ok, (dia, which) -> this.onErrorDismissed(dia, which))
                .setCancelable(false)
                .show();
    }

    private void onErrorDismissed(DialogInterface dia, int which) {
        dismiss();
    }
}
