/*
 * Shows one seizure record as a read-only detail screen. The seizure comes either as a parcelable
 * extra or, failing that, is fetched by id through the view model. Both paths end in bindSeizure,
 * which fills the header and then appends sections to one container in a fixed order. Pending
 * loads are kept in a shared disposable container that onDestroy clears. The overridden finish
 * sends the user to the messages list when the screen was opened from a deeplink.
 */
package com.samsung.android.samsungpay.gear.solaris.seizure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;
import com.samsung.android.samsungpay.gear.solaris.message.SolarisAccountMessagesActivity;
import com.samsung.android.samsungpay.gear.solaris.model.GetSeizuresResp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ActionBarHelper;
import androidx.databinding.DataBindingUtil;
import unnamed.CompositeDisposable3;
import unnamed.DateUtil;
import unnamed.MessageDetailBinding;
import unnamed.SchedulerProvider;
import unnamed.SeizureDetailViewModel;
import unnamed.WpLogger;

public class SolarisSeizureDetailActivity extends SolarisBaseActivity {
    /**
     * Compared with the "extra_parse_from" intent extra in finish to tell whether the screen was
     * opened from a deeplink.
     */
    private static final String CHECK_DEEPLINK = "deeplink";
    /**
     * Holds the subscription from either load path so that onDestroy can dispose it and no result
     * arrives after the activity is gone.
     */
    public CompositeDisposable3 disposables = new CompositeDisposable3();
    public MessageDetailBinding binding;
    public SeizureDetailViewModel viewModel;

    public String tag = getClass().getSimpleName();

    @Override
    public boolean isChecked() {
        return true;
    }

    @SuppressLint("CheckResult")
    public final void loadSeizure() {
        // A full seizure in "seizure_data" takes the else branch. Only when it is absent does the
        // "seizure_id" path below run.
        GetSeizuresResp.Seizures seizures = (GetSeizuresResp.Seizures)getIntent()
                .getParcelableExtra("seizure_data");

        if (seizures == null) {
            // No seizure passed in: load it by its id
            String id = getIntent().getStringExtra("seizure_id");
            // With neither data nor id there is nothing to show, so the screen closes at once. The
            // overridden finish still applies, so a deeplink launch moves on to the messages list.
            if (TextUtils.isEmpty(id)) {
                finish();
                return;
            }

            // Loads on a background scheduler and binds on the main thread. A response with an
            // empty id and a failed request both end in showUnavailableAndFinish.
            disposables.add(viewModel.loadSeizureDetails(id)
                    .subscribeOn(SchedulerProvider.background())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(
                            this::bindOrShowUnavailable,
                            this::onSeizureByIdFailed
                    )
            );
        } else {
            // Seizure passed in: load the user data before binding it
            disposables.add(viewModel.loadUserData()
                    .subscribeOn(SchedulerProvider.background())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(
                            b -> onSeizureLoaded(seizures, b),
                            this::onSeizureLoadedError
                    )
            );
        }
    }

    /**
     * Treats the input as a count of cents. For example "123456" becomes 1234.56 and is grouped by
     * the default locale, giving "1,234.56 EUR" or "1.234,56 EUR". A non-numeric string is logged
     * and returned unchanged.
     */
    public final String formatAmount(String amount) {
        try {
            double amountValue = Double.parseDouble(amount) / 100.0;
            return new StringBuffer()
                    .append(String.format(Locale.getDefault(), "%,.2f", amountValue))
                    .append(" EUR").toString();
        } catch (NumberFormatException e) {
            WpLogger.warn(tag, e.toString());
            return amount;
        }
    }

    /**
     * Maps the four known type codes to localized labels. Any other code yields an empty label, so
     * the type row still appears but is blank.
     */
    public final String seizureTypeLabel(String seizureType) {
        switch (seizureType) {
            case "ATTACHMENT":
                return getString(R.string.seizure_type_attachment);
            case "PRE_ATTACHMENT":
                return getString(R.string.seizure_type_pre_attachment);
            case "COURT_SEIZURE":
                return getString(R.string.seizure_type_court_seizure);
            case "AUTHORITY_SEIZURE":
                return getString(R.string.seizure_type_authority_seizure);
            default:
                return "";
        }
    }

    /**
     * Reads lastName, csEmail, iban and balance from the view model, so the preceding load must
     * have filled them. Every section is appended to detailContainer, so calling this twice would
     * duplicate all rows.
     */
    public final void bindSeizure(GetSeizuresResp.Seizures seizure) {
        binding.titleView.setText(getString(R.string.seizure_title_prefix) + " " +
                viewModel.lastName);
        binding.headerView.setVisibility(View.VISIBLE);

        // deliveryDate is expected in year-month-day form and is parsed in the device's default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date issuedDate;
        try {
            issuedDate = sdf.parse(seizure.deliveryDate);
        } catch (ParseException e) {
            WpLogger.warnWithThrowable(tag, "parsererror " + seizure.deliveryDate, e);
            // An unparsable delivery date falls back to the current time, so the header then shows
            // today's date rather than failing.
            issuedDate = new Date();
        }

        // The date is passed on as a millisecond timestamp string because that is the form
        // DateUtil.timeStampChangeToDate takes.
        String stDate = String.valueOf(issuedDate.getTime());
        binding.dateView.setText(DateUtil.timeStampChangeToDate(stDate));
        binding.contentView.setText(getString(R.string.seizure_content, viewModel.lastName, viewModel.csEmail));
        // These calls set the on-screen order: debtor, enactment, creditor, then representative.
        addDebtorSection(seizure);
        addEnactmentSection(seizure);
        addCreditorSection(seizure);
        addRepresentativeSection(seizure);
        binding.loadingView.setVisibility(View.GONE);
        // Runs only after every view has been built, so a seizure is marked read only once it has
        // actually been displayed.
        viewModel.markSeizureRead(seizure);
    }

    /**
     * Unlike the debtor and the representative, the creditor is used without a null check, so
     * every seizure passed here must carry one.
     */
    public final void addCreditorSection(GetSeizuresResp.Seizures seizure) {
        binding.detailContainer.addView(createSectionTitle(getString(R.string.creditor)));
        binding.detailContainer.addView(createDetailItem(
                getString(R.string.creditor_name_and_address),
                seizure.creditor.name + "\n" + seizure.creditor.addressToString()));
        if (!TextUtils.isEmpty(seizure.creditor.iban)) {
            binding.detailContainer.addView(createDetailItem(
                    getString(R.string.solaris_iban),
                    seizure.creditor.iban));
        }
    }

    /**
     * Debtor rows are optional and an empty address is skipped. The IBAN and balance rows always
     * appear because they come from the view model, not from the seizure.
     */
    public final void addDebtorSection(GetSeizuresResp.Seizures seizure) {
        binding.detailContainer.addView(createSectionTitle(getString(R.string.kundendaten)));
        if (seizure.debtor != null) {
            binding.detailContainer.addView(createDetailItem(getString(R.string.name_des_kunde), seizure.debtor.name));
            String address = seizure.debtor.addressToString();
            if (!address.isEmpty()) {
                binding.detailContainer.addView(createDetailItem(
                        getString(R.string.anschrift_des_kunden),
                        address));
            }
        }
        binding.detailContainer.addView(createDetailItem(getString(R.string.solaris_iban), viewModel.iban));
        binding.detailContainer.addView(createDetailItem(getString(R.string.balance_card_account), formatAmount(viewModel.balance)));
    }

    /**
     * Both dates are shown as the raw strings received, unlike the header date, which is
     * reformatted.
     */
    public final void addEnactmentSection(GetSeizuresResp.Seizures seizure) {
        binding.detailContainer.addView(createSectionTitle(getString(R.string.pfandung)));
        binding.detailContainer.addView(createDetailItem(
                getString(R.string.seizure_delivery_date),
                seizure.deliveryDate));
        binding.detailContainer.addView(createDetailItem(
                getString(R.string.seizure_enactment_date),
                seizure.enactmentDate));

        if (!TextUtils.isEmpty(seizure.authorityName)) {
            binding.detailContainer.addView(createDetailItem(
                    getString(R.string.seizure_authority_name),
                    seizure.authorityName));
        }

        if (!TextUtils.isEmpty(seizure.resolutionCaseNumber)) {
            binding.detailContainer.addView(createDetailItem(
                    getString(R.string.seizure_resolution_case_number),
                    seizure.resolutionCaseNumber));
        }

        binding.detailContainer.addView(createDetailItem(
                getString(R.string.seizure_type),
                seizureTypeLabel(seizure.seizureType)));
        // Amount and additional cost rows appear only when a value is present. Each value goes
        // through formatAmount as cents.
        if (seizure.amount != null && !TextUtils.isEmpty(seizure.amount.value)) {
            binding.detailContainer.addView(createDetailItem(
                    getString(R.string.balance_seizure_amount),
                    formatAmount(seizure.amount.value)));

        }
        if (seizure.additionalCost != null && !TextUtils.isEmpty(seizure.additionalCost.value)) {
            binding.detailContainer.addView(createDetailItem(
                    getString(R.string.balance_additional_costs),
                    formatAmount(seizure.additionalCost.value)));
        }
    }

    /**
     * The whole section, including its title, is left out when the seizure has no representative.
     */
    public final void addRepresentativeSection(GetSeizuresResp.Seizures seizure) {
        if (seizure.creditorRepresentative != null) {
            binding.detailContainer.addView(createSectionTitle(getString(R.string.representative)));
            binding.detailContainer.addView(createDetailItem(
                    getString(R.string.representative_name_and_address),
                    seizure.creditorRepresentative.name + "\n" + seizure.creditorRepresentative.addressToString()));
            if (!TextUtils.isEmpty(seizure.creditorRepresentative.caseNumber)) {
                binding.detailContainer.addView(createDetailItem(
                        getString(R.string.representative_casenumber),
                        seizure.creditorRepresentative.caseNumber));
            }
            if (!TextUtils.isEmpty(seizure.creditorRepresentative.iban)) {
                binding.detailContainer.addView(createDetailItem(
                        getString(R.string.solaris_iban),
                        seizure.creditorRepresentative.iban));
            }
        }
    }

    /**
     * Each row is inflated from solaris_seizure_detail_item without a parent and gets its title
     * and content from the arguments.
     */
    public final View createDetailItem(String title, String content) {
        View detailView = View.inflate(this, R.layout.solaris_seizure_detail_item, null);

        TextView detailItemTitle = detailView.findViewById(R.id.seizure_detail_item_title);
        TextView detailItemContent = detailView.findViewById(R.id.seizure_detail_item_content);

        detailItemTitle.setText(title);
        detailItemContent.setText(content);

        return detailView;
    }

    public final View createSectionTitle(String title) {
        View titleView = View.inflate(this, R.layout.solaris_seizure_session_title, null);

        TextView sessionTitleText = titleView.findViewById(R.id.seizure_session_titletext);
        sessionTitleText.setText(title);

        return titleView;
    }

    /**
     * A response whose id is empty is treated as a message that no longer exists.
     */
    private void bindOrShowUnavailable(GetSeizuresResp.Seizures seizures_) {
        if (TextUtils.isEmpty(seizures_.id)) {
            showUnavailableAndFinish();
        } else {
            bindSeizure(seizures_);
        }
    }

    public final void showUnavailableAndFinish() {
        // Uses the application context, so the toast stays visible after this activity finishes.
        Toast.makeText(getApplicationContext(),
                R.string.this_message_is_no_longer_available, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void finish() {
        // The check runs on every finish, including the unavailable and missing-id paths. The
        // messages list is started before the activity closes, so it takes this screen's place.
        if (getIntent() != null && CHECK_DEEPLINK.equals(getIntent().getStringExtra("extra_parse_from"))) {
            Intent intent = new Intent(this, SolarisAccountMessagesActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model and binding must exist before loadSeizure, which uses both.
        viewModel = ViewModelProviders.of(this).get(SeizureDetailViewModel.class);
        binding = (MessageDetailBinding)DataBindingUtil.setContentView(this,
                R.layout.solaris_account_message_detail_activity);

        ActionBarHelper bar = getActionBarHelper();
        if (bar != null) {
            bar.setActionBarTitle(R.string.solaris_account_messages_title);
        }
        loadSeizure();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    private void onSeizureByIdFailed(Throwable t) {
        // The error itself is dropped, and a failed fetch looks to the user the same as a removed
        // message.
        showUnavailableAndFinish();
    }

    private void onSeizureLoaded(GetSeizuresResp.Seizures seizure, Boolean loaded) {
        // The boolean from loadUserData is unused; its arrival only signals that binding can
        // proceed.
        bindSeizure(seizure);
    }

    private void onSeizureLoadedError(Throwable t) {
        // Only logs; see the note on the user-data path.
        WpLogger.error(tag, "error was occurred.");
    }
}
