/*
 * Drives the Solaris-specific part of a card detail screen. It inflates stubbed layouts, caches
 * their views in the shared mCardDetailView holder, fills balance and credit-line amounts from the
 * mSessionState providers, and routes taps to other activities or dialogs.
 * inflateLayoutForSolarisCard is the entry point for a real card and inflateLayoutForDummyCard for
 * a dummy card; each checks CardUtils.isDummyCard and hides its own area when the card is of the
 * other kind. View fields cached by bindCreditViews and bindButtons are read later by the
 * asynchronous balance and credit-line callbacks, so those bindings must happen first. Every Rx
 * subscription made here is added to mSessionState.paymentProvider, and most click handlers first
 * pass through ClickGuard and log an event with SpayCommonUtils.logBigData.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;
import com.samsung.android.samsungpay.gear.ui.cardmgr.SpayCardTransactionsActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.receipt.SpayPayCardReceiptActivity;

import kotlin.Unit;

/**
 * Relies on the inherited fields cardDetailActivity, cardDetailFragment, mCardDetailPresenter,
 * mCardDetailView and mSessionState being set before any public method runs; apart from the
 * cardDetailActivity check in the receipt item click, none of them is null-checked before use.
 */
public class SpayCardDetailSolarisController extends BaseCardDetailController {

    /**
     * Handles the add-money button: repeated taps are ignored, event DE046 is logged, and nothing
     * else happens unless CountryISOSelector reports the current country as DE.
     */
    private void onAddMoneyClick(View view) {
        if (ClickGuard.isMultiClick(view)) {
            return;
        }

        SpayCommonUtils.logBigData("059", "DE046", -1L, null);
        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "reloadButton.setOnClickListener()");
        if (!CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.DE)) {
            return;
        }

        Intent addMoneyIntent = new Intent(
            MediatorHolder.getApplicationContext(),
            ActivityClassProvider.getSolarisAddMoneyActivityClass());
        addMoneyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started through the fragment with request code 31003, so the result comes back to the
        // fragment rather than the activity; CLEAR_TOP reuses an existing instance of the target
        // activity by clearing those above it.
        cardDetailFragment.startActivityForResult(addMoneyIntent, 31003);
    }

    /**
     * Handles the manage button with the same guard, event DE047 and DE-only rule as add money. It
     * then passes to the presenter whether the stored credit-line status is exactly "CLOSED";
     * TextUtils.equals treats a null status as not closed.
     */
    private void onManageClick(View view) {
        if (ClickGuard.isMultiClick(view)) {
            WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "checkMultiClicked return");
            return;
        }

        SpayCommonUtils.logBigData("059", "DE047", -1L, null);
        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "manage.setOnClickListener()");
        if (!CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.DE)) {
            return;
        }

        boolean isCreditClosed = TextUtils.equals(
            SolarisPreferences.getInstance().getCreditlineStatus(), "CLOSED"
        );

        mCardDetailPresenter.setManageEnabled(isCreditClosed);
    }

    /**
     * Opens the full transaction list for the current card, passing its id under the extra key
     * "transactionshistorycardid".
     */
    private void onTransactionsClick(View view) {
        if (ClickGuard.isMultiClick(view)) {
            return;
        }

        SpayCommonUtils.logBigData("059", "DE048", -1L, null);
        Intent intent = new Intent(cardDetailActivity,
            SpayCardTransactionsActivity.class);
        intent.putExtra("transactionshistorycardid", mCardDetailPresenter.getCardId());
        cardDetailActivity.startActivity(intent);
    }

    /**
     * Item click on the transaction list; ClickGuard is called here with false, unlike the other
     * handlers.
     */
    private void onReceiptItemClick(AdapterView<?> unused, View itemView, int pos, long unused2) {
        if (ClickGuard.isMultiClick(itemView, false)) {
            return;
        }

        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "setOnItemClickListener() : position : " + pos);
        // The liveness check comes before logging DE050, so a tap while the activity is being torn
        // down neither logs nor starts the receipt screen.
        if (cardDetailActivity == null || cardDetailActivity.isDestroyed()
            || cardDetailActivity.isFinishing()) {
            return;
        }

        SpayCommonUtils.logBigData("059", "DE050", -1L, null);
        openReceiptActivity(pos, null);
    }

    /**
     * Receives the Unit emitted by the fraud-layout click stream. The Unit carries no view, so the
     * guard is checked against mCardDetailView.mLayoutFraud itself before DE053 is logged and the
     * dialog is shown.
     */
    private void onFraudClick(Unit unused) {
        if (ClickGuard.isMultiClick(mCardDetailView.mLayoutFraud)) {
            return;
        }

        SpayCommonUtils.logBigData("059", "DE053", -1L, null);
        showFraudDialog();
    }

    /**
     * Opened from the underlined account-detail link. Request code 31004 sends the
     * account-information result back to the fragment.
     */
    private void onViewInformationClick(View view) {
        if (ClickGuard.isMultiClick(view)) {
            return;
        }

        SpayCommonUtils.logBigData("059", "DE043", -1L, null);
        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "mViewInformationTextView.setOnClickListener()");
        Intent launchIntent = new Intent(cardDetailActivity,
            ActivityClassProvider.getSolarisAccountInformationActivityClass());
        cardDetailFragment.startActivityForResult(launchIntent, 31004);
    }

    /**
     * Click on the dummy-card state button. status is the value captured when
     * inflateLayoutForDummyCard set the listener; it is not read again at click time.
     */
    private void onCardStateButtonClick(PhoneCodes.CardStatus status, View view) {
        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "click state button");
        if (ClickGuard.isMultiClick(view)) {
            WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "checkMultiClicked return");
            return;
        }

        // Nothing happens unless Bluetooth is online and checkWithDialog returns true. Because &&
        // short-circuits, checkWithDialog runs only when the Bluetooth check passes.
        if (BtConnectionChecker.isBTOnline(cardDetailActivity)
            && SpayCommonUtils.checkWithDialog(cardDetailActivity)) {
            // A card that was not issued opens a support web page through ACTION_VIEW in whichever
            // app handles the https link. Every other status launches SolarisLauncher and sends a
            // hello through GearHelloDispatcher.
            if (status == PhoneCodes.CardStatus.STATUS_CARD_NOT_ISSUED) {
                Intent supportIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.vendor.example/de/support/mobile-devices"
                        + "/pay-voraussetzungen/"));
                cardDetailFragment.startActivity(supportIntent);
            } else {
                SolarisLauncher.launch(cardDetailFragment);
                GearHelloDispatcher.getInstance().sendHello(null);
            }
        }
    }

    /**
     * Starts a manual balance refresh. It is skipped on repeated taps or when checkWithDialog
     * returns false, and otherwise logs DE045.
     */
    private void onRefreshBalanceClick(View view) {
        if (ClickGuard.isMultiClick(view)) {
            return;
        }

        if (!SpayCommonUtils.checkWithDialog(cardDetailActivity)) {
            return;
        }

        SpayCommonUtils.logBigData("059", "DE045", -1L, null);
        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "refreshBalanceView.setOnClickListener()");
        // retryCount is raised before subscribing so that onBalanceRefreshDone can lower it again.
        // With a single click the count goes from 0 to 1 here and back to 0 in the callback.
        mSessionState.retryCount++;
        mCardDetailView.mRefreshButton.setImageDrawable(
            cardDetailActivity.getResources().getDrawable(R.drawable.pay_prepaid_ic_refresh_l)
        );
        Animation animation = AnimationUtils.loadAnimation(cardDetailActivity, R.anim.solaris_balance_rotate_refresh);
        mCardDetailView.mRefreshButton.startAnimation(animation);

        SpayCardDetailSolarisController thisController = this;

        // Success and error both call onBalanceRefreshDone, so either outcome lowers retryCount.
        // Delivery on the main thread matters because that method changes views and creates a
        // Handler on the calling thread.
        RxDisposable disposable = mSessionState.receiptProvider.observeBalanceEnabled()
            .subscribeOn(SchedulerProvider.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe((Boolean unusedResult) -> {
                    thisController.onBalanceRefreshDone();
                },
                (Throwable unusedError) -> {
                    thisController.onBalanceRefreshDone();
                }
            );

        mSessionState.paymentProvider.add(disposable);
        // The button stays disabled until resetRefreshButton runs. This blocks new taps during the
        // spin and during the three-second completion display.
        mCardDetailView.mRefreshButton.setEnabled(false);
    }

    /**
     * Called once per refresh callback. With two refreshes pending (count 2), the first call
     * leaves 1 and changes nothing visible; the second reaches 0, shows the completion icon and
     * schedules the reset.
     */
    public void onBalanceRefreshDone() {
        // The refresh button stops spinning only after every pending refresh has finished.
        mSessionState.retryCount--;
        if (0 == mSessionState.retryCount) {
            mCardDetailView.mRefreshButton.clearAnimation();
            mCardDetailView.mRefreshButton.setImageDrawable(
                ResourceUtils.getDrawable(
                    MediatorHolder.getApplicationContext(),
                    R.drawable.pay_prepaid_ic_complete
                )
            );

            SpayCardDetailSolarisController self = this;
            // The no-argument Handler binds to the current thread's looper, which here is the main
            // thread because of the observeOn in onRefreshBalanceClick. After 3000 ms the idle
            // state is restored.
            new Handler().postDelayed(
                () -> self.resetRefreshButton(),
                3000L
            );
        }
    }

    /**
     * Restores the idle refresh icon and re-enables the button. Besides setupRefreshButton, this
     * is the only place in the class that enables it.
     */
    private void resetRefreshButton() {
        mCardDetailView.mRefreshButton.setEnabled(true);
        mCardDetailView.mRefreshButton.setImageDrawable(
            ResourceUtils.getDrawable(
                MediatorHolder.getApplicationContext(),
                R.drawable.pay_prepaid_ic_refresh_l
            )
        );
    }

    /**
     * Explains the split-pay limit in a dialog. The message pattern receives the split-pay name
     * and the fixed amount 10000, formatted twice in the available-balance currency, so
     * balance.availableBalance must be non-null when the icon is tapped.
     */
    private void onAvailableLimitInfoClick(Balance balance, View view) {
        if (ClickGuard.isMultiClick(view)) {
            return;
        }

        SpayCommonUtils.logBigData("059", "DE044", -1L, null);
        SDialog infoDialog = new SDialog(cardDetailActivity);
        StringBuilder msgBuilder = new StringBuilder();
        String desc = cardDetailActivity.getResources().getString(
            R.string.solaris_available_splitpay_limit_icon_desc
        );

        Object[] splitpayArgs = {
            cardDetailActivity.getResources().getString(R.string.solaris_splitpay),
            CurrencyUtil.formatCurrencyAmount(balance.availableBalance.currency, 10000L),
            CurrencyUtil.formatCurrencyAmount(balance.availableBalance.currency, 10000L)
        };
        msgBuilder.append(String.format(desc, splitpayArgs));

        // The title uses the same "available %s limit" pattern as the title set in
        // inflateLayoutForSolarisCard and the accessibility text built in bindCreditViews.
        String title = String.format(
            cardDetailActivity.getResources().getString(R.string.solaris_available_s_limit),
            cardDetailActivity.getResources().getString(R.string.solaris_splitpay)
        );

        infoDialog.setTitle(title).setMessage(msgBuilder)
            .setPositiveButtonText(
                cardDetailActivity.getResources().getString(R.string.ok),
                (dlg, which) -> dlg.dismiss()
            );
        infoDialog.show();
    }

    /**
     * Handles a loan balance pushed by waitLoanPush. The balance object is written into the log
     * only when info logging is enabled.
     */
    private void onLoanLockingStatus(View fragmentView, Balance balance) {
        WpLogger.logVerbose(
            "SpayCardDetailFragmentSolarisUIController", "waitLoanPush " + (WpLogger.infoLogEnabled ? balance : "")
        );

        // The credit line is redrawn only when the pushed locking status differs from the one
        // stored in SolarisPreferences. updateCreditLineAmount then stores the new status, so a
        // repeated push with the same status does nothing.
        if (!SolarisPreferences.getInstance().getLoanLockingStatus()
            .equals(balance.creditLineLockingStatus)) {
            updateCreditLineAmount(balance, fragmentView);
        }
    }

    /**
     * Caches the credit and balance views from the inflated Solaris stub into mCardDetailView. It
     * must run after the stub is inflated; otherwise findViewById returns null and later callbacks
     * that use these fields fail.
     */
    public void bindCreditViews(View fragmentView) {
        mCardDetailView.mCreditLayout = fragmentView.findViewById(
            R.id.card_detail_credit_layout
        );
        mCardDetailView.mCreditSpent = fragmentView.findViewById(
            R.id.card_detail_credit_spent
        );
        mCardDetailView.mAvailableIconInfo = fragmentView.findViewById(
            R.id.card_detail_available_icon_info
        );

        // The accessibility text is the visible available-limit title, a space, and the
        // accessibility_button string, so the info icon is announced together with that word.
        String availableSplitPayDesc =
            String.format(
                cardDetailActivity.getString(R.string.solaris_available_s_limit),
                cardDetailActivity.getString(R.string.solaris_splitpay)
            ) + " " + cardDetailActivity.getString(R.string.accessibility_button);

        AccessibilityUtils.setContentDescription(
            mCardDetailView.mAvailableIconInfo,
            availableSplitPayDesc
        );

        mCardDetailView.mBalanceTitle = fragmentView.findViewById(
            R.id.card_detail_balance_title
        );
        mCardDetailView.mBalanceView = fragmentView.findViewById(
            R.id.solaris_card_detail_balance
        );
        mCardDetailView.mBalanceIconInfo = fragmentView.findViewById(
            R.id.card_detail_balance_icon_info
        );
        mCardDetailView.mCardNumberDetailLink = fragmentView.findViewById(
            R.id.card_number_account_detail_link
        );
        mCardDetailView.mRefreshButton = fragmentView.findViewById(
            R.id.solaris_balance_view_refresh_button
        );
    }

    /**
     * Opens the receipt for the transaction at adapterPosition. It returns when the list is null
     * or empty, or when adapterPosition is larger than the record count: with 3 records, position
     * 5 returns and position 1 proceeds.
     */
    public void openReceiptActivity(int adapterPosition, String navCode) {
        int recordCount = mSessionState.transactionList != null ? mSessionState.transactionList.size() : 0;
        if (recordCount == 0 || recordCount < adapterPosition) {
            return;
        }

        Bundle extras = new Bundle();
        // The card id is sent under both cardIdKey and "ReqEnrollmentId". The transaction id comes
        // from getCardIdAt at the same position.
        extras.putString(ReceiptConstants.cardIdKey, mCardDetailPresenter.getCardId());
        extras.putString(ReceiptConstants.transactionIdKey,
            mCardDetailPresenter.getCardIdAt(adapterPosition));
        extras.putString(
            "ReqEnrollmentId",
            mCardDetailPresenter.getCardId()
        );

        Intent receiptIntent = new Intent();
        receiptIntent.putExtras(extras);
        receiptIntent.setClass(cardDetailActivity, SpayPayCardReceiptActivity.class);
        // NO_ANIMATION suppresses the transition. CLEAR_TOP brings an existing receipt activity
        // forward by finishing the activities above it.
        receiptIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        receiptIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cardDetailActivity.startActivity(receiptIntent);
    }

    /**
     * Wires the add-money and manage buttons. It also caches the manage button, whose visibility
     * and text setAmountForSolarisCard and updateCreditLineAmount change later.
     */
    public void bindButtons(View fragmentView) {
        Button addMoneyBtn = fragmentView.findViewById(R.id.card_detail_add_money_button);
        addMoneyBtn.setOnClickListener(
            (View view) -> {
                this.onAddMoneyClick(view);
            }
        );

        mCardDetailView.mManageButton = fragmentView.findViewById(
            R.id.card_detail_manage_button
        );
        mCardDetailView.mManageButton.setOnClickListener(
            (View view) -> {
                this.onManageClick(view);
            }
        );

        // Add money is enabled only when card info exists and its status equals 0. Otherwise this
        // method leaves the button in whatever state the layout gives it.
        if (mCardDetailPresenter.getCardInfo() != null
            && mCardDetailPresenter.getCardInfo().status == 0) {
            addMoneyBtn.setEnabled(true);
            addMoneyBtn.setClickable(true);
        }
    }

    /**
     * Shows or hides the credit-line blocked banner and recolours the credit amount to match.
     * mCreditSpent must already be bound by bindCreditViews.
     */
    public final void toggleCreditlineBlockView(boolean show, boolean loanActive, View fragmentView) {
        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "inflateCreditlineBlockView : " + show);

        if (show) {
            // A ViewStub can be inflated only once, so the inflated layout is kept in
            // mCreditlineBlockLayout and reused on later calls.
            if (mCardDetailView.mCreditlineBlockLayout == null) {
                ViewStub stub = fragmentView.findViewById(
                    R.id.history_creditline_blocked_viewstub
                );
                mCardDetailView.mCreditlineBlockLayout = (LinearLayout) stub.inflate();
            }

            mCardDetailView.mCreditlineBlockLayout.setVisibility(View.VISIBLE);
            TextView messageView = mCardDetailView.mCreditlineBlockLayout.findViewById(
                R.id.detail_history_fraud_view
            );

            // loanActive chooses the wording. The only caller in this class,
            // updateCreditLineAmount, always passes false.
            if (loanActive) {
                messageView.setText(R.string.solaris_creditline_blocked_by_loan_desc);
            } else {
                messageView.setText(R.string.solaris_creditline_blocked_desc);
            }

            mCardDetailView.mCreditSpent.setTextColor(
                cardDetailActivity.getColor(R.color.solaris_detail_blocked_text_color)
            );
        } else {
            // Hiding before the banner was ever shown changes no view, because nothing has been
            // inflated; only the amount colour is reset.
            if (mCardDetailView.mCreditlineBlockLayout != null) {
                mCardDetailView.mCreditlineBlockLayout.setVisibility(View.GONE);
            }
            mCardDetailView.mCreditSpent.setTextColor(
                cardDetailActivity.getColor(R.color.winset_primary_color)
            );
        }
    }

    /**
     * Sets the history title and builds a subline in which the account-statements phrase is a
     * clickable orange link. It then wires the view-all link and the list item clicks.
     */
    public void setupTransactionHistory(View fragmentView) {
        TextView historyTitle = fragmentView.findViewById(R.id.card_detail_tr_history);
        historyTitle.setText(R.string.solaris_card_detail_transaction_title_new);

        TextView securePay3DSubline = fragmentView.findViewById(R.id.card_detail_tr_history_sub_visa_mc);
        String statementText = cardDetailActivity.getString(
            R.string.solaris_statement_account_statements
        );

        String subline = String.format(
            cardDetailActivity.getResources().getString(R.string.solaris_card_detail_transaction_history_desc_new),
            statementText
        );

        // Both spans cover the first occurrence of statementText in the formatted subline. If the
        // subline were "See Statements here" and the phrase "Statements", the spans would run from
        // index 4 to 14.
        int statementStartIndex = subline.indexOf(statementText);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(subline);

        ClickableSpan statementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The link tap is guarded like the buttons and logs DE049 before it opens the
                // statement-of-account activity.
                if (ClickGuard.isMultiClick(widget)) {
                    return;
                }

                SpayCommonUtils.logBigData("059", "DE049", -1L, null);
                Intent statementIntent = new Intent(cardDetailActivity,
                    ActivityClassProvider.getSolarisStatementOfAccountActivityClass());
                cardDetailActivity.startActivity(statementIntent);
            }
        };

        // SPAN_EXCLUSIVE_EXCLUSIVE stops the spans from growing when text is inserted at either
        // end of the phrase.
        spannableBuilder.setSpan(
            statementClickSpan,
            statementStartIndex,
            statementStartIndex + statementText.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(
            ResourceUtils.getColor(cardDetailActivity, R.color.text_link_color_orange)
        );

        spannableBuilder.setSpan(
            linkColorSpan,
            statementStartIndex,
            statementStartIndex + statementText.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link would
        // be drawn but would not respond.
        securePay3DSubline.setMovementMethod(LinkMovementMethod.getInstance());
        securePay3DSubline.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
        TextView viewAllTransactions = fragmentView.findViewById(R.id.transaction_history_view_all);
        viewAllTransactions.setVisibility(View.VISIBLE);

        viewAllTransactions.setOnClickListener(
            (View view) -> {
                this.onTransactionsClick(view);
            }
        );

        // transactionListView must already be present in mCardDetailView, since it is used here
        // without a check.
        mCardDetailView.transactionListView.setOnItemClickListener(
            (AdapterView<?> adapter, View view, int pos, long id) -> {
                this.onReceiptItemClick(adapter, view, pos, id);
            }
        );
    }

    /**
     * Shows or hides the fraud banner. Like the credit-line banner, its stub is inflated on first
     * show and cached in mLayoutFraud.
     */
    public final void toggleFraudView(boolean show, View fragmentView) {
        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "inflateFraudView : " + show);

        if (show) {
            if (mCardDetailView.mLayoutFraud == null) {
                ViewStub stub = fragmentView.findViewById(R.id.history_fraud_viewstub);
                mCardDetailView.mLayoutFraud = (LinearLayout) stub.inflate();
            }

            mCardDetailView.mLayoutFraud.setVisibility(View.VISIBLE);
            // Banner taps go through an Rx click stream with preventContinueClickEvent and then
            // through the ClickGuard in onFraudClick.
            RxDisposable disposable = RxViewClicks.clicks(mCardDetailView.mLayoutFraud)
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe((Unit clickEvent) -> {
                        this.onFraudClick(clickEvent);
                    }
                );
            mSessionState.paymentProvider.add(disposable);

            // Besides waiting for a tap, the dialog opens at once when the presenter's
            // shouldShowFraudDialog(false) returns true.
            if (mCardDetailPresenter.shouldShowFraudDialog(false)) {
                showFraudDialog();
            }
        } else {
            if (mCardDetailView.mLayoutFraud != null) {
                mCardDetailView.mLayoutFraud.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Underlines the account-detail link by OR-ing UNDERLINE_TEXT_FLAG into the existing paint
     * flags, so flags already set stay set.
     */
    public void setupAccountDetailLink(View unused) {
        mCardDetailView.mCardNumberDetailLink.setPaintFlags(
            mCardDetailView.mCardNumberDetailLink.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG
        );

        mCardDetailView.mCardNumberDetailLink.setOnClickListener(
            (View view) -> {
                this.onViewInformationClick(view);
            }
        );
    }

    /**
     * Entry point for a real Solaris card. For a dummy card it hides the account-detail area and
     * stops. Otherwise it inflates the Solaris stub once, then binds views, loads the balance,
     * wires buttons and history, and subscribes to the fraud status.
     */
    @SuppressLint({"CheckResult"})
    public void inflateLayoutForSolarisCard(View fragmentView) {
        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "inflateLayoutForSolarisCard");

        LinearLayout detailArea = fragmentView.findViewById(
            R.id.card_detail_account_detail_area
        );

        if (CardUtils.isDummyCard(mCardDetailPresenter.getCardInfo())) {
            detailArea.setVisibility(View.GONE);
            return;
        }

        detailArea.setVisibility(View.VISIBLE);
        ViewStub stub = fragmentView.findViewById(R.id.card_detail_solaris_card_view);
        // An inflated ViewStub is removed from the hierarchy, so a second call finds null here and
        // returns without binding everything again.
        if (stub == null) {
            return;
        }

        stub.inflate();
        // bindCreditViews must come first: setupAccountDetailLink, setupRefreshButton and the
        // balance callbacks started by loadBalance all read the views it caches.
        bindCreditViews(fragmentView);
        setupAccountDetailLink(fragmentView);

        TextView availableTitle = fragmentView.findViewById(
            R.id.card_detail_available_title
        );

        availableTitle.setText(
            String.format(
                cardDetailActivity.getString(R.string.solaris_available_s_limit),
                cardDetailActivity.getString(R.string.solaris_splitpay)
            )
        );

        loadBalance();
        setupRefreshButton(fragmentView);
        bindButtons(fragmentView);
        setupTransactionHistory(fragmentView);

        // The fraud status is read on the io scheduler and delivered on the main thread, where
        // toggleFraudView inflates and shows views; errors are passed to ignoreError.
        RxDisposable disposable = mSessionState.receiptProvider.getFraudStatus()
            .subscribeOn(SchedulerProvider.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe(
                (Boolean fraudStatus) -> {
                    this.toggleFraudView(fraudStatus, fragmentView);
                },
                (Throwable throwable) -> {
                    ignoreError(throwable);
                }
            );
        mSessionState.paymentProvider.add(disposable);
    }

    // Errors while loading the fraud status are ignored.
    private static void ignoreError(Throwable throwable) {
    }

    /**
     * Counterpart of inflateLayoutForSolarisCard. For a real card it hides both dummy-card areas
     * and returns. For a dummy card it shows them and fills the title, description and button text
     * from the status reported by CardUtils.getCardStatus.
     */
    public void inflateLayoutForDummyCard(View fragmentView) {
        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "inflateLayoutForSolarisDummyCard");

        if (!CardUtils.isDummyCard(mCardDetailPresenter.getCardInfo())) {
            fragmentView.findViewById(
                R.id.list_detail_solaris_dummy_card_area
            ).setVisibility(View.GONE);

            fragmentView.findViewById(
                R.id.list_detail_solaris_dummy_card_no_information_area
            ).setVisibility(View.GONE);
            return;
        }

        fragmentView.findViewById(R.id.list_detail_solaris_dummy_card_area)
            .setVisibility(View.VISIBLE);
        fragmentView.findViewById(
            R.id.list_detail_solaris_dummy_card_no_information_area
        ).setVisibility(View.VISIBLE);

        TextView stateTitle = fragmentView.findViewById(
            R.id.card_detail_solaris_dummy_card_state_title
        );
        TextView stateDesc = fragmentView.findViewById(
            R.id.card_detail_solaris_dummy_card_state_desc
        );
        Button stateButton = fragmentView.findViewById(
            R.id.card_detail_solaris_dummy_card_state_button
        );

        PhoneCodes.CardStatus status = CardUtils.getCardStatus();
        WpLogger.logInfo("SpayCardDetailFragmentSolarisUIController", "dummyCardStatus  : " + status);

        // Each known status selects its own three strings. The not-issued body is formatted with
        // the card name, partner name and partner phone; the verification-needed body is formatted
        // with the card name only.
        switch (status) {
            case STATUS_VERIFICATION_COMPLETED:
                stateTitle.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_dummy_card_detail_sticker_verification_complete_title
                    )
                );
                stateDesc.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_dummy_card_detail_sticker_verification_complete_body
                    )
                );
                stateButton.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_dummy_card_detail_sticker_verification_complete_button_text
                    )
                );
                break;

            case STATUS_VERIFICATION_NEEDED:
                stateTitle.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_dummy_card_detail_sticker_verification_needed_title
                    )
                );
                stateDesc.setText(
                    String.format(
                        cardDetailFragment.getResources().getString(
                            R.string.solaris_dummy_card_detail_sticker_verification_needed_body
                        ),
                        cardDetailFragment.getResources().getString(
                            R.string.SAMSUNG_PAY_CARD
                        )
                    )
                );
                stateButton.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_dummy_card_detail_sticker_verification_needed_button_text
                    )
                );
                break;

            case STATUS_CARD_NOT_ISSUED:
                stateTitle.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_dummy_card_detail_sticker_card_not_issued_title
                    )
                );
                stateDesc.setText(
                    String.format(
                        cardDetailFragment.getResources().getString(
                            R.string.solaris_dummy_card_detail_sticker_card_not_issued_body
                        ),
                        cardDetailFragment.getResources().getString(
                            R.string.SAMSUNG_PAY_CARD
                        ),
                        CardUtils.getPartnerName(),
                        CardUtils.getPartnerPhone()
                    )
                );
                stateButton.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_dummy_card_detail_sticker_card_not_issued_button_text
                    )
                );
                break;

            case STATUS_ACTIVATE_CARD:
                stateTitle.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.card_import_card_detail_sticker_title
                    )
                );
                stateDesc.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.card_import_card_detail_sticker_body
                    )
                );
                stateButton.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.card_import_card_detail_sticker_button
                    )
                );
                break;

            case STATUS_ACCOUNT_SUSPENDED:
                stateTitle.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_cardlistview_cardstate_suspended
                    )
                );
                stateDesc.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_cardlistview_cardstate_suspended_desc
                    )
                );
                stateButton.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_account_messages_title
                    )
                );
                break;

            case STATUS_ENROLLMENT_IS_PROGRESSING:
                stateTitle.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.concierge_enrollment_in_progress
                    )
                );
                stateDesc.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.concierge_enrollment_in_progress_msg
                    )
                );
                // The enrollment-in-progress button reuses the verification-complete button text.
                stateButton.setText(
                    cardDetailFragment.getResources().getString(
                        R.string.solaris_dummy_card_detail_sticker_verification_complete_button_text
                    )
                );
                break;

            // An unknown status logs and returns before the click listener is set, so the areas
            // are visible but the button has no handler from this method.
            default:
                WpLogger.logDebug("SpayCardDetailFragmentSolarisUIController", "unexpected case, not defined card state ");
                return;
        }

        // The status read above is captured here and passed to onCardStateButtonClick on every
        // tap.
        stateButton.setOnClickListener(
            (View view) -> {
                this.onCardStateButtonClick(status, view);
            }
        );
    }

    /**
     * Enables the refresh button and routes its clicks to onRefreshBalanceClick. mRefreshButton
     * must already be bound by bindCreditViews.
     */
    public void setupRefreshButton(View unused) {
        mCardDetailView.mRefreshButton.setEnabled(true);
        mCardDetailView.mRefreshButton.setOnClickListener(
            (View view) -> {
                this.onRefreshBalanceClick(view);
            }
        );
    }

    /**
     * Loads the displayed balance: getBalance is mapped to a formatted string by
     * fetchAvailableBalance, and that string is written to mBalanceView. Unlike the refresh and
     * fraud chains, no subscribeOn or observeOn is applied here.
     */
    public void loadBalance() {
        RxDisposable disposable = mSessionState.receiptProvider.getBalance()
            .flatMap(
                (Balance balance) -> {
                    return fetchAvailableBalance(balance);
                }
            )
            .doOnError(
                (Throwable throwable) -> showBalanceFallback(throwable)
            )
            .subscribe(
                (Object text) -> {
                    showBalanceText(text);
                },
                (Throwable throwable) -> {
                    showBalanceError(throwable);
                }
            );

        mSessionState.paymentProvider.add(disposable);
    }

    /**
     * Wraps emitAvailableBalance in a created stream, so the flatMap above waits for the account
     * lookup before a string comes out.
     */
    private StreamSource<String> fetchAvailableBalance(Balance balance) {
        SpayCardDetailSolarisController self = this;
        return Observable3.create(
            (ValueEmitter<String> emitter) -> {
                self.emitAvailableBalance(balance, emitter);
            }
        );
    }

    private void emitAvailableBalance(Balance balance, ValueEmitter<String> emitter) {
        // If the balance or either of its amounts is missing, the EUR currency pattern is emitted
        // as a placeholder and the stream completes without looking up the account.
        if (balance == null
            || balance.availableBalance == null
            || balance.balance == null) {
            emitter.onNext(CurrencyUtil.getCurrencyPattern("EUR"));
            emitter.onComplete();
            return;
        }

        // The account lookup decides how the amount is shown. A failed lookup still emits the EUR
        // placeholder and completes, so both outcomes give the outer chain one value.
        RxDisposable disposable = mSessionState.receiptProvider.getAccountInformation()
            .subscribe(
                (AccountInformation account) -> {
                    emitBalanceWithAccount(balance, emitter, account);
                },
                (Throwable throwable) -> {
                    emitFallbackBalance(emitter, throwable);
                }
            );
        mSessionState.paymentProvider.add(disposable);
    }

    /**
     * Chooses the amount and the styling from the account state. An account counts as usable when
     * its status is "ACTIVE" and its lockStatus is neither "BLOCK" nor "DEBIT_BLOCK"; then the raw
     * available value is shown, the info icon opens the spending-limit dialog, and the text uses
     * the primary colour.
     */
    private void emitBalanceWithAccount(
        Balance balance, ValueEmitter<String> emitter, AccountInformation account
    ) {
        long availableAmount = balance.availableBalance.value;

        if ("ACTIVE".equals(account.account.status)
            && !"BLOCK".equals(account.account.lockStatus)
            && !"DEBIT_BLOCK".equals(account.account.lockStatus)) {

            mCardDetailView.mBalanceIconInfo.setVisibility(View.VISIBLE);
            mCardDetailView.mBalanceIconInfo.setOnClickListener(
                (View view) -> {
                    this.onSpendingLimitClick(balance, account, view);
                }
            );

            mCardDetailView.mBalanceView.setTextColor(
                cardDetailActivity.getColor(R.color.winset_primary_color)
            );
        } else {
            // Inactive or blocked accounts show the overdue amount below the account limit.
            availableAmount = balance.availableBalance.value - account.account.limit.value;
            // For example, an available value of 5000 with a limit of 8000 gives -3000, shown
            // under the overdue title in the blocked colour.
            mCardDetailView.mBalanceTitle.setText(
                cardDetailActivity.getString(R.string.solaris_overdue_balance)
            );
            mCardDetailView.mBalanceView.setTextColor(
                cardDetailActivity.getColor(R.color.solaris_detail_blocked_text_color)
            );
        }

        // Both branches format in the available-balance currency, whatever amount was chosen
        // above.
        String formattedBalance = CurrencyUtil.formatCurrencyAmount(
            balance.availableBalance.currency,
            availableAmount
        );
        emitter.onNext(formattedBalance);
        emitter.onComplete();
    }

    /**
     * The account lookup failed: emit the EUR placeholder and complete, so the outer chain shows a
     * value instead of failing.
     */
    private void emitFallbackBalance(ValueEmitter<String> emitter, Throwable unused) {
        emitter.onNext(CurrencyUtil.getCurrencyPattern("EUR"));
        emitter.onComplete();
    }

    private void showBalanceFallback(Throwable unused) {
        mCardDetailView.mBalanceView.setText(CurrencyUtil.getCurrencyPattern("EUR"));
    }

    private void showBalanceText(Object text) {
        // The emitted value is cast to String; each path in emitAvailableBalance emits a String.
        mCardDetailView.mBalanceView.setText((String) text);
    }

    private void showBalanceError(Throwable unused) {
        mCardDetailView.mBalanceView.setText(CurrencyUtil.getCurrencyPattern("EUR"));
    }

    /**
     * Shows the credit-line area when SolarisPreferences holds a non-empty creditline id, and
     * hides it when the id is null or empty. It acts only after mCreditLayout has been bound by
     * bindCreditViews; otherwise it just logs.
     */
    public void setAmountForSolarisCard() {
        WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "setAmountForSolarisCard ");
        if (mCardDetailView.mCreditLayout != null) {
            String creditlineId = SolarisPreferences.getInstance().getCreditlineId();
            if (TextUtils.isEmpty(creditlineId)) {
                mCardDetailView.rootView.findViewById(
                    R.id.card_detail_credit_area
                ).setVisibility(View.GONE);
            } else {
                mCardDetailView.rootView.findViewById(
                    R.id.card_detail_credit_area
                ).setVisibility(View.VISIBLE);
                mCardDetailView.mCreditLayout.setVisibility(View.VISIBLE);
                mCardDetailView.mManageButton.setVisibility(View.VISIBLE);

                // Each balance emission redraws the credit amount through
                // updateCreditLineFromBalance.
                RxDisposable disposable = mSessionState.receiptProvider.getBalance()
                    .subscribe(
                        (Balance creditlineBalance) -> {
                            this.updateCreditLineFromBalance(creditlineBalance);
                        }
                    );
                mSessionState.paymentProvider.add(disposable);
            }
        } else {
            WpLogger.logVerbose("SpayCardDetailFragmentSolarisUIController", "mCreditLineAmountView is null");
        }
    }

    /**
     * Adapts updateCreditLineAmount to a one-argument consumer by supplying
     * mCardDetailView.rootView as the view to search.
     */
    private void updateCreditLineFromBalance(Balance balance) {
        updateCreditLineAmount(balance, mCardDetailView.rootView);
    }

    /**
     * Renders the credit-line section from a balance. A "CLOSED" credit line shows the split-pay
     * title, a details button and a not-available amount, and returns before the lock handling and
     * before the stored status is updated.
     */
    public void updateCreditLineAmount(Balance balance, View fragmentView) {
        if (TextUtils.equals(balance.creditLineStatus, "CLOSED")) {
            TextView availableTitle = fragmentView.findViewById(
                R.id.card_detail_available_title
            );
            availableTitle.setText(
                cardDetailActivity.getString(R.string.solaris_splitpay)
            );
            mCardDetailView.mManageButton.setText(R.string.solaris_details);
            mCardDetailView.mCreditSpent.setText(R.string.solaris_not_available);
            mCardDetailView.mCreditSpent.setTextColor(
                cardDetailActivity.getColor(R.color.text_color_base_fa)
            );
            return;
        }

        if (balance.creditLineLimit != null && balance.creditLineUsed != null) {
            // The figure shown is the limit minus the amount used: a limit of 100000 with 25000
            // used shows 75000, formatted in the currency of the used amount. The info icon
            // appears only when both values are present.
            long availableAmount = balance.creditLineLimit.value - balance.creditLineUsed.value;

            mCardDetailView.mCreditSpent.setText(
                CurrencyUtil.formatCurrencyAmount(
                    balance.creditLineUsed.currency,
                    availableAmount
                )
            );

            mCardDetailView.mAvailableIconInfo.setVisibility(View.VISIBLE);
            mCardDetailView.mAvailableIconInfo.setOnClickListener(
                (View view) -> {
                    this.onAvailableLimitInfoClick(balance, view);
                }
            );
        }

        // Only the exact status "BLOCK" counts as locked; the banner then uses the non-loan
        // wording.
        boolean isLoanLocked = "BLOCK".equals(balance.creditLineLockingStatus);
        toggleCreditlineBlockView(isLoanLocked, false, fragmentView);

        // While the credit line is locked, a loan push is awaited. onLoanLockingStatus calls this
        // method again only if the pushed status differs from the stored one.
        if (isLoanLocked) {
            RxDisposable loanDisposable = mSessionState.transactionProvider
                .waitLoanPush()
                .subscribe(
                    (Balance loanBalance) -> {
                        this.onLoanLockingStatus(fragmentView, loanBalance);
                    }
                );
            mSessionState.paymentProvider.add(loanDisposable);
        }

        // The footer is refreshed only when the locking status changed, so this comparison must
        // happen before the new status is stored below. For example, a stored "BLOCK" and any
        // other new status trigger updateView, and then the new status is saved.
        if (!SolarisPreferences.getInstance()
            .getLoanLockingStatus()
            .equals(balance.creditLineLockingStatus)) {
            cardDetailFragment.mUiFooterController.updateView();
        }

        SolarisPreferences.getInstance()
            .setLoanLockingStatus(balance.creditLineLockingStatus);
    }

    /**
     * Explains the spending limit. The first paragraph formats the full available balance together
     * with the card name.
     */
    public void showAvailableSpendingDialog(Balance balance, AccountInformation account) {
        SDialog dialog = new SDialog(cardDetailActivity);
        StringBuilder message = new StringBuilder();

        String balanceMessage = cardDetailActivity.getResources().getString(
            R.string.solaris_available_spending_limit_icon_desc
        );
        String cardName = cardDetailActivity.getResources().getString(
            R.string.solaris_samsung_pay_card
        );
        Object[] formatArgs = {
            CurrencyUtil.formatCurrencyAmount(
                balance.availableBalance.currency,
                balance.availableBalance.value
            ),
            cardName
        };
        message.append(String.format(balanceMessage, formatArgs));

        // A withdrawable part is added after a blank line only when the available balance exceeds
        // the account limit. 12000 available against a 10000 limit adds 2000; 8000 against 10000
        // adds nothing.
        long withdrawable = balance.availableBalance.value - account.account.limit.value;
        if (withdrawable > 0L) {
            message.append("\n\n");
            Object[] withdrawArgs = {
                CurrencyUtil.formatCurrencyAmount(
                    balance.availableBalance.currency,
                    balance.availableBalance.value - account.account.limit.value
                )
            };
            message.append(cardDetailActivity.getResources().getString(
                R.string.solaris_withdrawable_balance, withdrawArgs
            ));
        }

        String title = cardDetailActivity.getResources().getString(
            R.string.solaris_available_spending_limit
        );
        dialog.setTitle(title).setMessage(message)
            .setPositiveButtonText(
                cardDetailActivity.getResources().getString(R.string.ok),
                (dlg, which) -> dlg.dismiss()
            );
        dialog.show();
    }

    private void onSpendingLimitClick(
        Balance balance, AccountInformation account, View view
    ) {
        if (ClickGuard.isMultiClick(view)) {
            return;
        }

        // Logs the same event code, DE044, as the split-pay info icon before it opens the
        // spending-limit dialog.
        SpayCommonUtils.logBigData("059", "DE044", -1L, null);
        showAvailableSpendingDialog(balance, account);
    }

    /**
     * Shows the fraud dialog under the tag "fraudDialog" through a new fragment transaction. An
     * IllegalStateException thrown by show is only logged, and the dialog is skipped.
     */
    public final void showFraudDialog() {
        BaseDialogFragment fraudDialog = new SolarisFraudDialog();
        try {
            fraudDialog.show(
                cardDetailFragment.getFragmentManager().beginTransaction(),
                "fraudDialog"
            );
        } catch (IllegalStateException error) {
            WpLogger.logDebug("SpayCardDetailFragmentSolarisUIController", "exception to display frag : " + error.toString());
        }
    }
}
