/*
 * Shows the detail screen for one card transaction and, for eligible purchases, offers to turn it
 * into a repayment plan. onCreate binds the views, recovers the extras bundle from the intent or
 * from saved state, loads the card and logs an analytics event. Each onResume, and each local
 * "action_received_receipt" broadcast, runs refreshReceipt, which rereads the ids, looks up the
 * receipt and fills the status, amount and exchange rows before calling setupRepayment. The
 * repayment path runs from a balance fetch to a credit-line check, a plan request, a button click,
 * an unlock, loan creation and a return to the main screen. The shared fields receiptInfo,
 * cardInfo and historyOnly drive every step, and all Rx subscriptions go into disposables10, which
 * onDestroy clears.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr.receipt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;
import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;
import com.samsung.android.samsungpay.gear.solaris.model.CheckLoanPlanResp;
import com.samsung.android.samsungpay.gear.solaris.model.Loan;
import com.samsung.android.samsungpay.gear.solaris.model.Merchant;
import com.samsung.android.samsungpay.gear.solaris.model.Promotion;
import com.samsung.android.samsungpay.gear.solaris.model.Transactions;
import com.samsung.android.samsungpay.gear.solaris.repayment.RepaymentDetailActivity;
import com.samsung.android.samsungpay.gear.solaris.repayment.RequestRepaymentView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import unnamed.AccountViewModel;
import unnamed.ActionBarHelper;
import unnamed.ActivityClassProvider;
import unnamed.AnalyticsTracker;
import unnamed.ApiErrorException;
import unnamed.CardUtils;
import unnamed.CommonPreferences;
import unnamed.DateUtil;
import unnamed.ExitHelper;
import unnamed.FeatureFlags;
import unnamed.HtmlTextUtils;
import unnamed.LogEventBuilder;
import unnamed.LoanViewModel;
import unnamed.ReceiptConstants;
import unnamed.SDialog;
import unnamed.SolarisPreferences;
import unnamed.SpayCommonUtils;
import unnamed.TokenEventLogger;
import unnamed.ToggleViewModel;
import unnamed.WpLogger;
import unnamed.BaseDisposable;
import unnamed.AndroidSchedulers;
import unnamed.CompositeDisposable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Schedulers;

/**
 * getActionBarHelper and requireUnlock are called here without being declared, so they come from
 * SolarisBaseActivity.
 */
public class SpayPayCardReceiptActivity extends SolarisBaseActivity {
    /**
     * Separates the merchant town from the localized country name on the store location line built
     * in showAmountDetails.
     */
    private static final String DELIMITER = ", ";
    /**
     * Filled by loadCardInfo from the card manager. It stays as it was when the id is empty, and
     * refreshReceipt only looks up a receipt while it is non-null.
     */
    public CardInfoVO cardInfo;
    public String cardId;
    /**
     * The receipt currently on screen. The display and repayment methods read it directly, so they
     * run only after refreshReceipt has assigned it.
     */
    public ReceiptInfoVO receiptInfo;
    /**
     * Read from the extras. It picks the analytics source in trackReceiptView and, in
     * onBackPressed, makes the app call ExitHelper.exit when card info is loaded.
     */
    public boolean fromPush;

    /**
     * Counter for handleBackOrFinish: the first call only sets it to true, and the second call
     * finishes the activity.
     */
    public boolean backPressedOnce = false;

    private static final String TAG = "SpayPayCardReceiptActivity";

    public TextView storeName;
    public TextView storeCountryName;
    public LinearLayout dateTimeLayout;
    public TextView dateTimeTitle;
    public TextView dateTimeData;
    public LinearLayout bookingDateLayout;
    public TextView bookingDateTitle;
    public TextView bookingDateData;
    public LinearLayout valueDateLayout;
    public TextView valueDateTitle;
    public TextView valueDateData;
    public LinearLayout statusLayout;
    public TextView statusTitle;
    public TextView statusData;
    public LinearLayout typeLayout;
    public TextView typeTitle;
    public TextView typeData;
    public LinearLayout cardTypeLayout;
    public TextView cardTypeTitle;
    public TextView cardTypeData;
    public LinearLayout cardStatusLayout;
    public TextView cardStatusTitle;
    public TextView cardStatusData;

    public TextView orderTotal;
    public TextView orderTotalData;

    public LinearLayout exchangedAmountLayout;
    public TextView localCurrencyTitle;
    public TextView overseaUsedAmountData;

    public LinearLayout rateOfExchangeLayout;
    public TextView exchangeRateTitle;
    public TextView rateOfExchangeData;

    public LinearLayout additionalInfoLayout;
    public LinearLayout senderLayout;
    public TextView senderName;
    public TextView senderIban;
    public LinearLayout receiverLayout;
    public TextView receiverName;
    public TextView receiverIban;
    public LinearLayout mandateReferenceLayout;
    public TextView referenceText;
    /**
     * Maps statement type codes to label resources. Keys must match the received codes exactly,
     * including the mixed-case ones, and getTypeLabel shows any code missing from this map as raw
     * text.
     */
    public static HashMap<String, Integer> typeLabelResIds = new HashMap<>();
    static {
        typeLabelResIds.put("CANCELLATION_CARD_TRANSACTION", R.string.CANCELLATION_CARD_TRANSACTION);
        typeLabelResIds.put("CARD_TRANSACTION", R.string.CARD_TRANSACTION);
        typeLabelResIds.put("CANCELLATION_CHARGE_DUNNING", R.string.CANCELLATION_CHARGE_DUNNING);
        typeLabelResIds.put("CANCELLATION_DIRECT_DEBIT", R.string.CANCELLATION_DIRECT_DEBIT);
        typeLabelResIds.put("CANCELLATION_INTEREST_ANNUITY", R.string.CANCELLATION_INTEREST_ANNUITY);
        typeLabelResIds.put("CANCELLATION_INTEREST_LOAN", R.string.CANCELLATION_INTEREST_LOAN);
        typeLabelResIds.put("CANCELLATION_LOAN_PAYOUT", R.string.CANCELLATION_LOAN_PAYOUT);
        typeLabelResIds.put("CANCELLATION_SEPA_CREDIT_TRANSFER_RETURN", R.string.CANCELLATION_SEPA_CREDIT_TRANSFER_RETURN);
        typeLabelResIds.put("CANCELLATION_SEPA_DIRECT_DEBIT", R.string.CANCELLATION_SEPA_DIRECT_DEBIT);
        typeLabelResIds.put("CANCELLATION_SEPA_DIRECT_DEBIT_RETURN", R.string.CANCELLATION_SEPA_DIRECT_DEBIT_RETURN);
        typeLabelResIds.put("CANCELLATION_TRANSFER_ANNUITY", R.string.CANCELLATION_TRANSFER_ANNUITY);
        typeLabelResIds.put("CHARGE_DUNNING", R.string.CHARGE_DUNNING);
        typeLabelResIds.put("CREDIT_TRANSFER_CANCELLATION", R.string.CREDIT_TRANSFER_CANCELLATION);
        typeLabelResIds.put("DIRECT_DEBIT", R.string.DIRECT_DEBIT);
        typeLabelResIds.put("INTEREST_ANNUITY", R.string.INTEREST_ANNUITY);
        typeLabelResIds.put("INTEREST_LOAN", R.string.INTEREST_LOAN);
        typeLabelResIds.put("LOAN_PAYOUT", R.string.LOAN_PAYOUT);
        typeLabelResIds.put("SEPA_DIRECT_DEBIT", R.string.SEPA_DIRECT_DEBIT);
        typeLabelResIds.put("SEPA_DIRECT_DEBIT_RETURN", R.string.SEPA_DIRECT_DEBIT_RETURN);
        typeLabelResIds.put("TRANSFER_ANNUITY", R.string.TRANSFER_ANNUITY);
        typeLabelResIds.put("PromotionCampaign", R.string.PROMOTION_CAMPAIGN);
        typeLabelResIds.put("CorrectionSEPACreditTransfer", R.string.CORRECTION_SEPA_CREDIT_TRANSFER);
        typeLabelResIds.put("OTHER", R.string.OTHER);
        typeLabelResIds.put("SEPA_CREDIT_TRANSFER", R.string.SEPA_CREDIT_TRANSFER);
        typeLabelResIds.put("SEPA_CREDIT_TRANSFER_RETURN", R.string.SEPA_CREDIT_TRANSFER_RETURN);
    }
    /**
     * Holds every Rx subscription made by this screen, so clearing it in onDestroy stops callbacks
     * from reaching views that are gone.
     */
    public CompositeDisposable disposables10 = new CompositeDisposable();
    /**
     * Source of checkLoanPlan, used in checkCreditLine, and of createLoan, used in
     * onRepaymentConfirmed.
     */
    public LoanViewModel planRepository = new LoanViewModel();
    /**
     * Its getBalance result feeds the credit-line check in setupRepayment.
     */
    public AccountViewModel balanceRepository = new AccountViewModel();
    public RequestRepaymentView repaymentView;
    public Button repaymentButton;
    /**
     * Refreshed from showErrorDialog for the two codes that end with handleBackOrFinish.
     */
    public ToggleViewModel accountRepository = new ToggleViewModel();

    /**
     * True when the screen is opened from account transaction history. It switches to the booking,
     * value-date and type rows, flips the amount sign rule and skips the repayment section
     * entirely.
     */
    public boolean historyOnly = false;

    /**
     * Either the intent's extras or, after recreation without them, the bundle stored by
     * onSaveInstanceState. readExtras reads the ids from it again on every refresh.
     */
    public Bundle intentExtras;

    /**
     * Set only by readExtras. While it is empty, refreshReceipt skips the receipt lookup.
     */
    public String transactionId;


    /**
     * Registered in onResume and unregistered in onPause, so a receipt broadcast refreshes the
     * screen only while it is in the foreground.
     */
    public final BroadcastReceiver receiptReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WpLogger.logVerbose(TAG, "received action : " + action);

            // Only this action triggers a refresh. Any other action is logged and then ignored.
            if ("action_received_receipt".equals(action)) {
                // refreshReceipt writes to views, so it is skipped once the activity is closing or
                // gone.
                if (SpayPayCardReceiptActivity.this.isFinishing() ||
                        SpayPayCardReceiptActivity.this.isDestroyed()) {
                    return;
                }

                refreshReceipt();
            }
        }
    };

    /**
     * The anonymous listener in setupRepayment reaches the button through this method. The field
     * is read at call time, which matters because the listener is installed before repaymentButton
     * is looked up.
     */
    public static Button getRepaymentButton(SpayPayCardReceiptActivity activity) {
        return activity.repaymentButton;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any of the findViewById calls below can return views.
        setContentView(R.layout.receipt_view_us);
        WpLogger.logVerbose(TAG, "onCreate()");

        ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            // The feature flag chooses between the transaction title and the plain receipt title.
            actionBar.setActionBarTitle(FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") ?
                    R.string.solaris_receipt_transaction_title : R.string.receipt_title);
        }

        storeName = (TextView) findViewById(R.id.receipt_store_name);
        storeCountryName = (TextView) findViewById(R.id.receipt_store_country_name);

        dateTimeLayout = (LinearLayout) findViewById(R.id.receipt_date_time);
        dateTimeTitle = (TextView) findViewById(R.id.receipt_date_time_title);
        dateTimeData = (TextView) findViewById(R.id.receipt_date_time_data);

        bookingDateLayout = (LinearLayout) findViewById(R.id.receipt_booking_date);
        bookingDateTitle = (TextView) findViewById(R.id.receipt_booking_date_title);
        bookingDateData = (TextView) findViewById(R.id.receipt_booking_date_data);

        valueDateLayout = (LinearLayout) findViewById(R.id.receipt_value_date);
        valueDateTitle = (TextView) findViewById(R.id.receipt_value_date_title);
        valueDateData = (TextView) findViewById(R.id.receipt_value_date_data);

        statusLayout = (LinearLayout) findViewById(R.id.receipt_transaction_status);
        statusTitle = (TextView) findViewById(R.id.receipt_transaction_status_title);
        statusData = (TextView) findViewById(R.id.receipt_transaction_status_data);

        typeLayout = (LinearLayout) findViewById(R.id.receipt_type_layout);
        typeTitle = (TextView) findViewById(R.id.receipt_transaction_type_title);
        typeData = (TextView) findViewById(R.id.receipt_transaction_type_data);

        cardTypeLayout = (LinearLayout) findViewById(R.id.receipt_transaction_card_type);
        cardTypeTitle = (TextView) findViewById(R.id.receipt_transaction_card_type_title);
        cardTypeData = (TextView) findViewById(R.id.receipt_transaction_card_type_data);

        cardStatusLayout = (LinearLayout) findViewById(R.id.receipt_transaction_card_status);
        cardStatusTitle = (TextView) findViewById(R.id.receipt_transaction_card_status_title);
        cardStatusData = (TextView) findViewById(R.id.receipt_transaction_card_status_data);

        orderTotalData = (TextView) findViewById(R.id.receipt_order_total_data);
        orderTotal = (TextView) findViewById(R.id.receipt_order_total);

        exchangedAmountLayout = (LinearLayout) findViewById(R.id.receipt_exchanged_amount_layout);
        localCurrencyTitle = (TextView) findViewById(R.id.receipt_local_currency_title);
        // The colon is appended in code, so the string resource itself holds only the bare label.
        localCurrencyTitle.setText(getString(R.string.solaris_receipt_transaction_local_currency_title) + ":");
        overseaUsedAmountData = (TextView) findViewById(R.id.receipt_oversea_used_amount_data);

        rateOfExchangeLayout = (LinearLayout) findViewById(R.id.receipt_rate_of_exchange);
        exchangeRateTitle = (TextView) findViewById(R.id.receipt_exchange_rate_title);
        exchangeRateTitle.setText(getString(R.string.solaris_receipt_transaction_exchange_rate_title) + ":");
        // Replaces the title's layout params so that it gets the detail end margin.
        applyDetailMargin(exchangeRateTitle);
        rateOfExchangeData = (TextView) findViewById(R.id.receipt_rate_of_exchange_data);

        additionalInfoLayout = (LinearLayout) findViewById(R.id.receipt_additional_information_layout);
        senderLayout = (LinearLayout) findViewById(R.id.receipt_additional_information_sender_layout);
        senderName = (TextView) findViewById(R.id.receipt_additional_information_sender_name);
        senderIban = (TextView) findViewById(R.id.receipt_additional_information_sender_iban);
        receiverLayout = (LinearLayout) findViewById(R.id.receipt_additional_information_receiver_layout);
        receiverName = (TextView) findViewById(R.id.receipt_additional_information_receiver_name);
        receiverIban = (TextView) findViewById(R.id.receipt_additional_information_receiver_iban);
        mandateReferenceLayout = (LinearLayout) findViewById(R.id.receipt_additional_information_mandate_reference_layout);
        referenceText = (TextView) findViewById(R.id.receipt_additional_information_reference);

        intentExtras = getIntent().getExtras();
        // Used only when the intent carries no extras and onSaveInstanceState stored the bundle
        // under EXTRA_RESTRICTIONS_BUNDLE in an earlier instance.
        if (intentExtras == null && savedInstanceState != null &&
                savedInstanceState.getBundle(Intent.EXTRA_RESTRICTIONS_BUNDLE) != null) {
            intentExtras = savedInstanceState.getBundle(Intent.EXTRA_RESTRICTIONS_BUNDLE);
        }

        // With no bundle there are no ids to show. Calling finish from onCreate makes Android skip
        // onResume, so refreshReceipt never reads a null bundle.
        if (intentExtras == null) {
            WpLogger.logDebug(TAG, "cannot display receipt, no bundles");
            finish();
            return;
        }

        fromPush = intentExtras.getBoolean(ReceiptConstants.INTENT_EXTRA_PUSH);
        cardId = intentExtras.getString(ReceiptConstants.INTENT_EXTRA_CARD_ID);
        // Missing keys fall back to false here and for the push flag, so a plain card receipt is
        // the default mode.
        historyOnly = intentExtras.getBoolean("transactionshistoryonlyaccounttransaction", false);

        // The card is loaded this early so that onBackPressed and getParentActivityIntent can use
        // it even before a refresh. refreshReceipt loads it again.
        if (cardId != null) {
            loadCardInfo(cardId);
        }

        // The order label is set once here because refreshReceipt never changes it.
        showOrderTotalLabel();
        trackReceiptView(fromPush);
    }

    /**
     * An empty or null id only logs, which leaves cardInfo at its previous value rather than
     * clearing it.
     */
    public final void loadCardInfo(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            WpLogger.logDebug(TAG, "getCardInfoVO, card id is null.");
            return;
        }

        cardInfo = SpayCardManager.getInstance().getCardInfo(cardId);
    }

    /**
     * Turns a "yyyy-MM-dd" value into "dd.MM.yyyy". Both formats use UTC, so the day cannot shift
     * with the device zone. DateFormat.parse reads from the start of the text and may ignore
     * trailing characters. Unparseable input comes back unchanged, and so does null, whose
     * NullPointerException is caught.
     */
    public final String formatDate(String inputValue) {

        SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        fromDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date fromDate = null;

        try {

            fromDate = fromDateFormat.parse(inputValue);
            SimpleDateFormat toDateFormat = new SimpleDateFormat("dd.MM.yyyy");
            toDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return toDateFormat.format(fromDate);

        } catch (ParseException | NullPointerException e) {
            return inputValue;
        }
    }
    /**
     * An unknown code, or a null code, since HashMap.get(null) returns null here, is returned as
     * is rather than translated.
     */
    public final String getTypeLabel(String statementType) {
        Integer labelResId = typeLabelResIds.get(statementType);

        if (labelResId == null) {
            return statementType;
        }

        return getString(typeLabelResIds.get(statementType));
    }

    /**
     * Runs on every resume and on each receipt broadcast, so every step below has to tolerate
     * being repeated on views that are already filled.
     */
    public void refreshReceipt() {
        WpLogger.logVerbose(TAG, "invalidateReceiptLayout() ");

        // The ids are reread first, so that the card lookup and the receipt lookup both use the
        // values from the extras bundle.
        readExtras();

        loadCardInfo(cardId);

        // The current receipt is only replaced when the lookup returns an entry
        ReceiptInfoVO historyDetailItem = null;
        // The lookup needs both a loaded card and a transaction id, and only the first entry of
        // the returned list is used.
        if (cardInfo != null && !TextUtils.isEmpty(transactionId)) {
            ArrayList<ReceiptInfoVO> historyList =
                    SpayCardManager.getInstance().getReceiptList(cardInfo, transactionId);
            if (historyList.size() > 0) {
                historyDetailItem = historyList.get(0);
                receiptInfo = historyDetailItem;
            }
        }

        // When nothing is found, whatever the screen already shows is left untouched.
        if (historyDetailItem == null) {
            WpLogger.logVerbose(TAG, "historyDetailItem is null");
            return;
        }
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            // Names longer than 200 characters are cut to their first 200 characters, trimmed, and
            // given "...". The shortened text is written back into receiptInfo.merchant, so
            // createLoan later sends that version.
            String storeName = receiptInfo.merchant;
            if (storeName.length() > 200) {
                try {
                    storeName = storeName.substring(0, 200).trim() + "...";
                } catch (Exception e) {
                    WpLogger.logDebug(TAG, "error : " + e.getMessage());
                    storeName = receiptInfo.merchant;
                }
            }
            receiptInfo.merchant = storeName;
        }
        this.storeName.setText(receiptInfo.merchant);
        statusTitle.setText(getString(R.string.solaris_receipt_transaction_status_title) + ":");

        showStatusRows();

        // The amount row is filled only when both amount and currency are non-empty and neither is
        // "0". Otherwise the order total keeps its previous text.
        if (receiptInfo.amount != null && receiptInfo.currencyCode != null && !receiptInfo.amount.isEmpty() && !receiptInfo.currencyCode.isEmpty() && !receiptInfo.amount.equals("0") && !receiptInfo.currencyCode.equals("0")) {
            String price = receiptInfo.amount;
            Double orderAmount = Double.parseDouble(price);
            // Posted card transactions get a normalized sign. An amount of "-12.5" becomes 12.5 on
            // a card receipt, and in history mode it also becomes 12.5 and gets a "+ " prefix. A
            // value of "12.5" in history mode becomes -12.5 with no prefix.
            if (isTransactionPosted(receiptInfo.transactionType)) {
                orderAmount = historyOnly ? -orderAmount : Math.abs(orderAmount);
                price = String.valueOf(orderAmount);
            }

            String formattedPrice = CurrencyUtil.formatCurrencyValue(receiptInfo.currencyCode, price);
            orderTotalData.setText(historyOnly && orderAmount > 0 ? "+ " + formattedPrice : formattedPrice);
            // A refunded posted purchase on a card receipt is shown struck through. History mode
            // never strikes the amount.
            if (!historyOnly && isTransactionPosted(receiptInfo.transactionType) && "Refunded".equals(receiptInfo.transactionStatus)) {
                orderTotalData.setPaintFlags(orderTotalData.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // Both calls come after the amount because they read the same receiptInfo. setupRepayment
        // comes last because it wires views for the loan flow.
        showAmountDetails();
        setupRepayment();
    }

    /**
     * Every caller passes receiptInfo.transactionType, so in practice this is true when that type
     * is "Settled" or "Purchase".
     */
    public final boolean isTransactionPosted(String code) {
        return "Settled".equals(code) || "Purchase".equals(receiptInfo.transactionType);
    }

    @Override
    public Intent getParentActivityIntent() {
        // Opens the main screen for this card's enrollment and clears the task so that screen
        // becomes the root. It is used by up navigation, by the result handling in
        // onActivityResult and by loan completion.
        Intent intent = new Intent(this, ActivityClassProvider.getSpayMainActivityClass());
        intent.putExtra("ReqEnrollmentId", cardInfo.enrollmentId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Builds fresh wrap_content params with only an end margin from the detail dimension, so any
     * weight or margin the layout had set on the view is dropped.
     */
    public final void applyDetailMargin(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        int marginEnd = getResources().getDimensionPixelSize(R.dimen.receipt_view_margin_detail_info);
        layoutParams.setMarginEnd(marginEnd);
        view.setLayoutParams(layoutParams);
    }

    // Finishes on the second call only
    public final void handleBackOrFinish() {
        if (backPressedOnce) {
            setResult(RESULT_OK);
            finish();
        } else {
            backPressedOnce = true;
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
     * receiver.
     */
    public final void registerReceiptReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_received_receipt");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiptReceiver, intentFilter);
    }

    @Override
    public boolean navigateUpTo(Intent upIntent) {
        // super runs first and the extra is added afterwards, so only the explicit startActivity
        // call below carries the "deeplink" marker.
        boolean result = super.navigateUpTo(upIntent);
        upIntent.putExtra("extra_parse_from", "deeplink");
        startActivity(upIntent);
        return result;
    }

    /**
     * Sends one "receipt" screen event, tagged with "push" or "paymentlist" as its source. It
     * sends nothing when no tracker instance is available.
     */
    public final void trackReceiptView(boolean fromPush) {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(MediatorHolder.getContext());
        if (analyticsTracker == null) {
            return;
        }

        LogEventBuilder logEventBuilder = new LogEventBuilder(MediatorHolder.getContext());
        logEventBuilder.setScreen("receipt");

        if (fromPush) {
            logEventBuilder.setSource("push");
        } else {
            logEventBuilder.setSource("paymentlist");
        }

        logEventBuilder.build();
        analyticsTracker.sendEvent(logEventBuilder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WpLogger.logVerbose(TAG, "onActivityResult : " + requestCode + " : " + resultCode + " : " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // This request code with RESULT_OK sends the user to the main screen and closes the
        // receipt with RESULT_OK.
        if(requestCode == 31005 && resultCode == RESULT_OK) {
            startActivity(getParentActivityIntent());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super handles the default back behaviour first, and then the back event is logged.
        super.onBackPressed();
        SpayCommonUtils.logBigData("DE023", "DE083", -1L, null);
        // A receipt opened from a push also runs ExitHelper.exit, but only when card info was
        // loaded.
        if (fromPush) {
            if (cardInfo != null) {
                ExitHelper.exit(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing after super drops all pending balance, plan, loan and refresh callbacks.
        disposables10.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up from the action bar is handled as back, and history mode first logs an extra
            // event. super.onOptionsItemSelected still runs afterwards.
            case android.R.id.home:
                if (historyOnly) {
                    SpayCommonUtils.logBigData("DE029", "DE106", -1L, null);
                }
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is never registered twice.
        unregisterReceiptReceiver();

    }

    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume()");
        super.onResume();

        // Registering and then refreshing on each resume means the screen shows the latest stored
        // receipt every time it returns to the front.
        registerReceiptReceiver();
        refreshReceipt();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the extras bundle so that onCreate can restore it when the intent has none.
        outState.putBundle(Intent.EXTRA_RESTRICTIONS_BUNDLE, intentExtras);
    }

    /**
     * The section appears only if at least one of the five fields is set. Sender, receiver and
     * mandate reference are shown independently, and the method only ever makes views visible,
     * never hides them.
     */
    public final void showAdditionalInfo() {
        if (TextUtils.isEmpty(receiptInfo.senderName) &&
                TextUtils.isEmpty(receiptInfo.senderIban) &&
                TextUtils.isEmpty(receiptInfo.receiverName) &&
                TextUtils.isEmpty(receiptInfo.receiverIban) &&
                TextUtils.isEmpty(receiptInfo.mandateReference)) {
            return;
        }

        additionalInfoLayout.setVisibility(View.VISIBLE);

        // A sender or receiver block appears when either its name or its IBAN is present. Each
        // line gets the shared name or IBAN label as a prefix.
        if (!TextUtils.isEmpty(receiptInfo.senderName) || !TextUtils.isEmpty(receiptInfo.senderIban)) {
            senderLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(receiptInfo.senderName)) {
                senderName.setVisibility(View.VISIBLE);
                senderName.setText(getString(R.string.solaris_receipt_transaction_name_title) + ": " + receiptInfo.senderName);
            }
            if (!TextUtils.isEmpty(receiptInfo.senderIban)) {
                senderIban.setVisibility(View.VISIBLE);
                senderIban.setText(getString(R.string.solaris_receipt_transaction_iban_title) + ": " + receiptInfo.senderIban);
            }
        }

        if (!TextUtils.isEmpty(receiptInfo.receiverName) || !TextUtils.isEmpty(receiptInfo.receiverIban)) {
            receiverLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(receiptInfo.receiverName)) {
                receiverName.setVisibility(View.VISIBLE);
                receiverName.setText(getString(R.string.solaris_receipt_transaction_name_title) + ": " + receiptInfo.receiverName);
            }
            if (!TextUtils.isEmpty(receiptInfo.receiverIban)) {
                receiverIban.setVisibility(View.VISIBLE);
                receiverIban.setText(getString(R.string.solaris_receipt_transaction_iban_title) + ": " + receiptInfo.receiverIban);
            }
        }

        if (!TextUtils.isEmpty(receiptInfo.mandateReference)) {
            mandateReferenceLayout.setVisibility(View.VISIBLE);
            referenceText.setText(receiptInfo.mandateReference);
        }
    }

    /**
     * An id is overwritten only when the bundle holds it, so a missing key keeps the earlier
     * value.
     */
    public final void readExtras() {
        Bundle extras = intentExtras;

        if (extras.getString(ReceiptConstants.INTENT_EXTRA_CARD_ID) != null) {
            cardId = extras.getString(ReceiptConstants.INTENT_EXTRA_CARD_ID);
        }
        if (extras.getString(ReceiptConstants.INTENT_EXTRA_TRANSACTION_ID) != null) {
            transactionId = extras.getString(ReceiptConstants.INTENT_EXTRA_TRANSACTION_ID);
        }
    }

    /**
     * Repayment is never offered in history mode. When repayment is unavailable but the receipt
     * already has a loan id, a notice links to that plan instead.
     */
    public final void setupRepayment() {
        if (historyOnly) {
            return;
        }

        if (!CardUtils.isRepaymentAvailable(receiptInfo)) {
            if (!TextUtils.isEmpty(receiptInfo.loanId)) {
                ((TextView) findViewById(R.id.already_tv)).setText(String.format(getString(R.string.solaris_already_requested), getString(R.string.solaris_splitpay)));
                findViewById(R.id.already_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.go_to_plan_btn).setOnClickListener(this::openRepaymentDetail);
            }
            return;
        }

        // The plan request and the later loan both use the receipt amount converted to minor units
        // by CurrencyUtil.
        Amount amount = new Amount();
        amount.value = CurrencyUtil.toMinorUnits(receiptInfo.currencyCode, receiptInfo.amount).longValue();
        amount.currency = receiptInfo.currencyCode;

        // Only the merchant id is filled in. When that id is empty, the purchase data gets a null
        // merchant.
        Merchant merchant = new Merchant(receiptInfo.merchantId, null, null, null, null, null);

        Promotion promotion = null;
        // A promotion is attached only when both its id and its rate are present. A rate that
        // cannot be parsed is logged and sent as 0.
        if (!TextUtils.isEmpty(receiptInfo.promotionId) && !TextUtils.isEmpty(receiptInfo.promotionInterestRate)) {
            float promotionInterestRate = 0;
            try {
                promotionInterestRate = Float.parseFloat(receiptInfo.promotionInterestRate);
            } catch (NumberFormatException e) {
                WpLogger.logDebug(TAG, "NumberFormatException promotionInterestRate");
            }
            promotion = new Promotion(receiptInfo.promotionId, promotionInterestRate);
        }

        // Transaction time in epoch seconds
        String timestamp = null;
        try {
            // The approval date is parsed as a UTC timestamp with a literal 'Z', and the
            // milliseconds are divided by 1000. If parsing fails, timestamp stays null and is sent
            // that way.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            timestamp = String.valueOf(f.parse(receiptInfo.approvalDate).getTime() / 1000L);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The purchase id is the approval number, or the transaction id when there is none.
        // onLoanCreated later stores the loan id under this same value.
        Transactions.PurchaseData data = new Transactions.PurchaseData(TextUtils.isEmpty(receiptInfo.approvalNum) ? receiptInfo.transactionId : receiptInfo.approvalNum,
                null,
                null,
                TextUtils.isEmpty(merchant.id) ? null : merchant,
                null,
                null,
                timestamp,
                promotion);

        repaymentView = findViewById(R.id.request_repayment_view);
        // Copies the repayment view's enabled and visibility changes onto the repayment button.
        repaymentView.setOnStateChangeListner(new RequestRepaymentView.OnStateChangeListener() {
            @Override
            public void setEnabled(boolean enabled) {
                SpayPayCardReceiptActivity.getRepaymentButton(SpayPayCardReceiptActivity.this).setEnabled(enabled);
            }

            @Override
            public void setVisibility(int visibility) {
                SpayPayCardReceiptActivity.getRepaymentButton(SpayPayCardReceiptActivity.this).setVisibility(visibility);
            }

        });

        repaymentButton = (Button) findViewById(R.id.repayment_button);
        // The click handler captures this refresh's amount and purchase data.
        repaymentButton.setOnClickListener(v -> onRepaymentClicked(amount, data, v));

        // When this check fails, the button is still wired but no balance is fetched, so no plan
        // is requested.
        if (!SpayCommonUtils.checkWithDefaults(this)) {
            return;
        }

        // setupRepayment runs on every refresh, and a view that already holds plan data skips the
        // balance and plan requests.
        if (repaymentView.getData() != null) {
            return;
        }

        disposables10.add(balanceRepository.getBalance().subscribe(balance -> {
            // The credit-line check runs only once the balance has arrived.
            checkCreditLine(amount, data, balance);
        }));
    }

    @SuppressWarnings("unused")
    private void openRepaymentDetail(View v) {
        // Opens the detail screen of the loan already tied to this receipt.
        Intent intent = new Intent(MediatorHolder.getContext(), RepaymentDetailActivity.class);
        intent.putExtra("extra_parse_from", "deeplink");
        intent.putExtra("loanId", receiptInfo.loanId);
        startActivity(intent);
    }

    private void checkCreditLine(Amount amount, Transactions.PurchaseData data, Balance balance) {
        // Available credit is the limit minus the used amount, compared in minor units with the
        // receipt amount. With a limit of 50000, 45000 used and a receipt of 6000, only 5000 is
        // left, so the view is hidden and the generic error dialog appears. A missing limit or
        // used value counts as insufficient.
        if (balance.creditLineLimit == null || balance.creditLineUsed == null ||
                balance.creditLineLimit.value - balance.creditLineUsed.value <
                        CurrencyUtil.toMinorUnits(receiptInfo.currencyCode, receiptInfo.amount)) {
            repaymentView.setVisibility(View.GONE);
            showErrorDialog(null, false);
            return;
        }

        // The view is shown while the button stays hidden and disabled. showRepaymentPlan reveals
        // the button once a plan arrives.
        repaymentView.setVisibility(View.VISIBLE);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.winset_list_background_color));
        repaymentButton.setVisibility(View.GONE);
        repaymentButton.setEnabled(false);

        // A successful response goes to showRepaymentPlan, and any error goes to onPlanError,
        // which hides the view again.
        disposables10.add(planRepository
                .checkLoanPlan(amount, data)
                .subscribe(checkIsDataRequestSuccessful -> {
                    showRepaymentPlan(amount, data, checkIsDataRequestSuccessful);
                }, error -> {
                    onPlanError(error);
                }));
    }

    @SuppressWarnings("unused")
    private void onRepaymentClicked(Amount amount, Transactions.PurchaseData data, View v) {
        BaseDisposable disposable;
        if (!SpayCommonUtils.checkWithDefaults(this)) {
            return;
        }

        // Amounts below 10000 minor units are refused locally with the low-amount message and
        // never reach the unlock step.
        if (amount.value < 10000) {
            showErrorDialog("VPS403.603", false);
            return;
        }

        // The logged value is the selected term divided by 3 when it divides evenly, and 4
        // otherwise. For example, 6 logs "2", 12 logs "4" and 7 logs "4".
        SpayCommonUtils.logBigData("DE023", "DE084", -1L,
                "" + (repaymentView.getSelectedData().getInt("selectedTerm") % 3 == 0 ?
                        repaymentView.getSelectedData().getInt("selectedTerm") / 3 : 4));

        // The loan is created only after requireUnlock emits its confirmation.
        disposable = requireUnlock(true).subscribe(confirmed -> onRepaymentConfirmed(amount, data, confirmed));
        disposables10.add(disposable);
    }

    private void onRepaymentConfirmed(Amount amount, Transactions.PurchaseData data, Boolean confirmed) {
        // A false confirmation does nothing, which leaves the screen as it was.
        if (confirmed) {
            // Request key limited to 36 characters
            String idempotencyKey = UUID.randomUUID().toString() + CommonPreferences.getInstance().getSamsungPayDeviceMasterId();
            if (idempotencyKey.length() > 36) {
                idempotencyKey = idempotencyKey.substring(0, 36);
            }
            // The term is read after the unlock, so it is the user's final selection in the view.
            int selectedTerm = repaymentView.getSelectedData().getInt("selectedTerm");
            disposables10.add(planRepository
                    .createLoan(idempotencyKey, amount, selectedTerm, data, receiptInfo.merchant)
                    .subscribe(
                            loan -> onLoanCreated(data, amount, loan),
                            this::onLoanFailed));
        }
    }

    /**
     * The offer event is logged before the null check, so it is recorded even when no plan comes
     * back. A null plan leaves the button hidden.
     */
    private void showRepaymentPlan(Amount amount, Transactions.PurchaseData data, CheckLoanPlanResp checkIsDataRequestSuccessful) {
        TokenEventLogger.logEvent("offer", "2", amount.currency,
                CurrencyUtil.formatCurrencyAmount(amount.currency, amount.value));
        if (checkIsDataRequestSuccessful == null) {
            return;
        }
        repaymentButton.setVisibility(View.VISIBLE);
        repaymentView.setData(checkIsDataRequestSuccessful);
        // The badge is shown only when the purchase data carries a promotion with a non-empty id.
        repaymentView.setPromotionBadge(data.getPromotion() != null && !TextUtils.isEmpty(data.getPromotion().id));
        repaymentView.showHeader();
    }

    private void onLoanCreated(Transactions.PurchaseData data, Amount amount, Loan loan) {
        // A null loan, an empty id or a "FAILED" status counts as failure and shows only a generic
        // toast.
        if (loan == null || TextUtils.isEmpty(loan.id) || "FAILED".equals(loan.status)) {
            Toast.makeText(this, R.string.unknown_error_dialog_message1, Toast.LENGTH_SHORT).show();
        } else {
            // On success the loan id is saved against the purchase id, an event is logged and the
            // loan locking status is set to "BLOCK".
            SpayCardManager.getInstance().saveLoanId(data.getPurchaseId(), loan.id);
            Toast.makeText(this, R.string.solaris_installment_completed, Toast.LENGTH_SHORT).show();
            TokenEventLogger.logEvent("request", "2", amount.currency,
                    CurrencyUtil.formatCurrencyAmount(amount.currency, amount.value));

            SolarisPreferences.getInstance().setLoanLockingStatus("BLOCK");
        }
        // Whether the loan succeeded or failed, the user returns to the main screen and this
        // activity finishes with RESULT_OK.
        startActivity(getParentActivityIntent());
        setResult(RESULT_OK);
        finish();
    }

    private void onLoanFailed(Throwable throwable) {
        // Passes finish as true, so pressing OK on the dialog closes the screen with RESULT_OK.
        showErrorDialog(((ApiErrorException) throwable).response.resultCode, true);
    }


    private void onPlanError(Throwable throwable) {
        repaymentView.setVisibility(View.GONE);
        // Hides the plan view and passes finish as false, so the receipt stays open after the
        // dialog is dismissed.
        showErrorDialog(((ApiErrorException) throwable).response.resultCode, false);
    }

    /**
     * The title is always the same. The finish flag chooses what OK does, and the code chooses the
     * body text. A null or unknown code falls through to the final bank-account error text,
     * because each comparison calls equals on the literal.
     */
    public void showErrorDialog(String errorCode, boolean finish) {
        SDialog dialogBuilder = new SDialog(this);
        String code = errorCode;

        if (finish) {
            dialogBuilder.setPositiveButton(R.string.ok, this::finishWithResult);
        } else {
            dialogBuilder.setPositiveButton(R.string.ok, (dialog, i) -> dialog.dismiss());
        }

        dialogBuilder.setTitleRes(R.string.solaris_cant_request_repayment_plan);

        // This code shows a "something went wrong" body with the partner name and the partner
        // phone number formatted for the device's country.
        if ("VPS503.001".equals(code)) {
            dialogBuilder.setContentView(HtmlTextUtils.fromHtml(this, String.format(getString(R.string.solaris_something_wrong),
                    CardUtils.getPartnerName(), PhoneNumberUtils.formatNumber(CardUtils.getPartnerPhone(), Locale.getDefault().getCountry()))));
        } else if ("VPS403.603".equals(code) || "VPS403.604".equals(code)) {
            dialogBuilder.setMessage(String.format(getString(R.string.solaris_loan_amount_low), getString(R.string.solaris_splitpay)));
        } else if ("VPS403.601".equals(code) || "VPS403.602".equals(code)) {
            dialogBuilder.setMessage(String.format(getString(R.string.solaris_loan_amount_high), getString(R.string.solaris_splitpay)));
        } else if ("VPS400.501".equals(code) || "VPS403.605".equals(code)) {
            // An account refresh runs alongside the dialog, and no message is set for it. Both the
            // refresh result and a dialog cancel call handleBackOrFinish, so the screen finishes
            // when the second of the two arrives.
            disposables10.add(accountRepository.refresh(true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onAccountRefreshed,
                    this::onAccountRefreshFailed));

            dialogBuilder.setPositiveButton(R.string.ok, (dialog, i) -> {
                dialog.dismiss();
            });
            dialogBuilder.setOnCancelListener(dialog -> {
                onDialogCancelled(dialog);
            });
        } else {
            dialogBuilder.setContentView(HtmlTextUtils.fromHtml(this, String.format(getString(R.string.solaris_bank_account_error_message),
                    CardUtils.getPartnerName(), PhoneNumberUtils.formatNumber(CardUtils.getPartnerPhone(), Locale.getDefault().getCountry()))));
        }

        dialogBuilder.show();
    }

    /**
     * Used as the OK action when finish is true, and closes the screen with RESULT_OK.
     */
    private void finishWithResult(DialogInterface dialogInterface, int i) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Success and failure of the account refresh both count toward the two calls that
     * handleBackOrFinish needs.
     */
    private void onAccountRefreshed(Boolean aBoolean) {
        handleBackOrFinish();
    }

    private void onAccountRefreshFailed(Throwable throwable) {
        handleBackOrFinish();
    }

    /**
     * Sets the order total label with its colon. onCreate calls it once.
     */
    public final void showOrderTotalLabel() {
        orderTotal.setText(getString(R.string.receipt_order_amount) + ":");
    }


    /**
     * History mode fills the booking date, value date and type rows, formatted through formatDate.
     * A posted card transaction there also gets payment-detail and card-status rows. A card
     * receipt shows a single status row: canceled when refunded, otherwise settled or approved.
     * Any other type leaves that row's text unchanged.
     */
    public final void showStatusRows() {
        if(historyOnly) {
            if (!TextUtils.isEmpty(receiptInfo.bookingDate)) {
                bookingDateLayout.setVisibility(View.VISIBLE);
                bookingDateTitle.setText(getString(R.string.solaris_statement_booking_date) + ":");
                bookingDateData.setText(formatDate(receiptInfo.bookingDate));
            }
            if (!TextUtils.isEmpty(receiptInfo.valueDate)) {
                valueDateLayout.setVisibility(View.VISIBLE);
                valueDateTitle.setText(getString(R.string.solaris_statement_value_date) + ":");
                valueDateData.setText(formatDate(receiptInfo.valueDate));
            }

            typeLayout.setVisibility(View.VISIBLE);
            typeTitle.setText(getString(R.string.solaris_receipt_transaction_type_title) + ":");

            if (isTransactionPosted(receiptInfo.transactionType)) {
                dateTimeTitle.setText(getString(R.string.solaris_receipt_transaction_date) + ":");
                applyDetailMargin(dateTimeTitle);

                // Posted card transactions always show the card-transaction label, whatever their
                // raw type code is.
                typeData.setText(getTypeLabel("CARD_TRANSACTION"));

                cardTypeLayout.setVisibility(View.VISIBLE);
                cardTypeTitle.setText(getString(R.string.solaris_receipt_transaction_payment_details_title) + ":");
                applyDetailMargin(cardTypeTitle);

                if ("Refunded".equals(receiptInfo.transactionStatus)) {
                    cardTypeData.setText(R.string.solaris_receipt_transaction_type_refund);
                } else {
                    cardTypeData.setText(R.string.solaris_receipt_transaction_type_purchase);
                }

                cardStatusLayout.setVisibility(View.VISIBLE);
                cardStatusTitle.setText(getString(R.string.solaris_receipt_transaction_status_title) + ":");
                if ("Settled".equals(receiptInfo.transactionType)) {
                    cardStatusData.setText(R.string.solaris_receipt_transaction_type_settled);
                } else if ("Purchase".equals(receiptInfo.transactionType)) {
                    cardStatusData.setText(R.string.solaris_receipt_transaction_type_approved);
                }
            } else {
                // Other history entries show their type code mapped through typeLabelResIds.
                typeData.setText(getTypeLabel(receiptInfo.transactionType));
                applyDetailMargin(typeTitle);
            }

            showAdditionalInfo();
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            statusTitle.setText(getString(R.string.solaris_receipt_transaction_status_title) + ":");

            if ("Refunded".equals(receiptInfo.transactionStatus)) {
                statusData.setText(R.string.solaris_receipt_transaction_type_canceled);
            } else {
                if ("Settled".equals(receiptInfo.transactionType)) {
                    statusData.setText(R.string.solaris_receipt_transaction_type_settled);
                } else if ("Purchase".equals(receiptInfo.transactionType)) {
                    statusData.setText(R.string.solaris_receipt_transaction_type_approved);
                }
            }
        }
    }

    /**
     * Only posted transactions get the date row. Any other type hides it.
     */
    public final void showAmountDetails() {
        if (isTransactionPosted(receiptInfo.transactionType)) {
            Date date = DateUtil.parseDate(receiptInfo.approvalDate);

            dateTimeData.setText(DateUtil.getLocalTime(date, this));

            // The original-amount row, the exchange rate and the store location line are all
            // filled only when the receipt has an original amount.
            if (!TextUtils.isEmpty(receiptInfo.originalAmount)) {
                exchangedAmountLayout.setVisibility(View.VISIBLE);
                String amount = CurrencyUtil.formatCurrencyValue(receiptInfo.originalCurrencyCode, receiptInfo.originalAmount);

                overseaUsedAmountData.setText(amount);

                if (!TextUtils.isEmpty(receiptInfo.originalFxRate)) {
                    // Shows one unit of the receipt currency against the reciprocal of the stored
                    // rate in the original currency. A rate of "0.8" gives 1 / 0.8 = 1.25, so the
                    // row reads one receipt unit = 1.25 in original-currency format.
                    StringBuilder builder = new StringBuilder(CurrencyUtil.formatMinorUnits(receiptInfo.currencyCode,
                            CurrencyUtil.toMinorUnits(receiptInfo.currencyCode, "1").longValue()));
                    builder.append(" = ");

                    double reverseRate = 1.0 / Double.parseDouble(receiptInfo.originalFxRate);
                    String rate = CurrencyUtil.formatCurrencyValue(receiptInfo.originalCurrencyCode, String.valueOf(reverseRate));

                    builder.append(rate);
                    rateOfExchangeData.setText(builder);
                    rateOfExchangeLayout.setVisibility(View.VISIBLE);
                } else {
                    rateOfExchangeLayout.setVisibility(View.GONE);
                }

                // Refunded posted transactions strike through the foreign amount and the rate,
                // using the order total's paint flags as the base.
                if (isTransactionPosted(receiptInfo.transactionType) && "Refunded".equals(receiptInfo.transactionStatus)) {
                    overseaUsedAmountData.setPaintFlags(orderTotalData.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    rateOfExchangeData.setPaintFlags(orderTotalData.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // The location line shows the town alone, the raw country code alone, or the town
                // followed by the country name localized from the code into the device's language.
                if (TextUtils.isEmpty(receiptInfo.merchantCountryCode) && TextUtils.isEmpty(receiptInfo.merchantTown)) {
                    storeCountryName.setVisibility(View.GONE);
                } else {
                    storeCountryName.setVisibility(View.VISIBLE);
                    Locale l = new Locale("", receiptInfo.merchantCountryCode);
                    StringBuilder builder = new StringBuilder();
                    if (TextUtils.isEmpty(receiptInfo.merchantCountryCode)) {
                        builder.append(receiptInfo.merchantTown);
                    } else if (TextUtils.isEmpty(receiptInfo.merchantTown)) {
                        builder.append(receiptInfo.merchantCountryCode);
                    } else {
                        builder.append(receiptInfo.merchantTown)
                                .append(DELIMITER)
                                .append(l.getDisplayCountry(Locale.getDefault()));
                    }
                    storeCountryName.setText(builder);
                }
            } else {
                exchangedAmountLayout.setVisibility(View.GONE);
            }

        } else {
            dateTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the given dialog. Its signature matches DialogInterface.OnClickListener, so it can
     * be passed as a method reference.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * A cancelled dialog counts as one of the two calls that handleBackOrFinish needs before it
     * finishes.
     */
    private void onDialogCancelled(DialogInterface dialogInterface) {
        handleBackOrFinish();
    }

    /**
     * Same dismiss behaviour as dismissDialog, with the same click-listener signature.
     */
    public static void dismissAlert(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Removes the receiver registered in onResume, so no broadcast refreshes the screen while it
     * is paused.
     */
    public final void unregisterReceiptReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiptReceiver);
    }
}
