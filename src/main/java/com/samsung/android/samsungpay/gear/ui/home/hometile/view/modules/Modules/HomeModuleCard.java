/*
 * Shows the home-screen payment-card tile: either an add-card prompt or the current card from the
 * activity's scenario manager, with a count subtitle, a provisioning status line or a balance.
 * setData must supply the activity first, because updateView reads its scenario manager. register
 * then draws the view and listens for card-list broadcasts that redraw it, and unregister removes
 * that listener. Balance lookups and refresh requests are subscriptions collected in disposables,
 * which are cleared when the view leaves the window. A tap on the tile is routed by whether the
 * no-card layout is visible.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.HomeModuleUtils;

import unnamed.AccountViewModel;
import unnamed.CardArtListener;
import unnamed.CardListViewHolder;
import unnamed.CardListViewHolderFactory;
import unnamed.CardUtils;
import unnamed.ClickGuard;
import unnamed.CompositeDisposable3;
import unnamed.FeatureFlags;
import unnamed.LocalBroadcastHelper;
import unnamed.Observable3;
import unnamed.ResourceUtils;
import unnamed.SchedulerProvider;
import unnamed.SolarisLauncher;
import unnamed.SpayCommonUtils;
import unnamed.StreamSource;
import unnamed.SubscriptionHandle;
import unnamed.UiSchedulers;
import unnamed.ValueEmitter;
import unnamed.WpLogger;

public class HomeModuleCard extends LinearLayout {
    public View noCardLayout;
    public View cardIndicatorLayout;
    public View solarisCardIndicator;
    public CardListViewHolder cardViewHolder;
    public MainScenarioManager cardManager;
    public TextView titleText;
    public TextView subText;
    /**
     * Number of refresh requests still in flight; onRefreshClick raises it and onRefreshDone
     * lowers it, and the complete icon appears only once it drops back to 0.
     */
    public int refreshCount;
    public TextView balanceTitle;
    public TextView balanceText;
    public ImageView refreshButton;
    /**
     * Collects the subscriptions made by this view so onDetachedFromWindow can clear them
     * together.
     */
    public CompositeDisposable3 disposables;
    /**
     * Supplies the balance stream, the account information and the refresh stream used below; as a
     * field initializer it already exists when initViews runs.
     */
    public final AccountViewModel cardBalanceSource = new AccountViewModel();
    public SpayMainActivity activity;
    public LinearLayout balanceArea;

    public HomeModuleCard(final Context context) {
        super(context, (AttributeSet) null);
        this.initViews();
    }

    public HomeModuleCard(final Context context, final AttributeSet set) {
        super(context, set, 0);
        this.initViews();
    }

    public HomeModuleCard(final Context context, final AttributeSet set, final int x) {
        super(context, set, x);
        this.initViews();
    }

    /**
     * Called from every constructor after the super constructor returns, so field initializers
     * such as layoutClickListener have already run and the listener attached here is non-null.
     */
    public final void initViews() {
        this.disposables = new CompositeDisposable3();
        // The layout is inflated without attaching and then added, so every findViewById lookup
        // below must come after this line.
        this.addView(((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.home_tile_card, this, false));
        this.noCardLayout = this.findViewById(R.id.layout_no_card_indicator);
        // The add-card image is announced to accessibility services as the add-card text followed
        // by the button word.
        this.findViewById(R.id.card_indicator_no_card_image).setContentDescription(this.getResources().getString(R.string.add_list_add_card) + ", " + this.getResources().getString(R.string.accessibility_button));
        this.cardIndicatorLayout = this.findViewById(R.id.layout_card_indicator);
        this.solarisCardIndicator = this.findViewById(R.id.layout_solaris_card_indicator);
        this.findViewById(R.id.home_tile_card_layout).setOnClickListener(this.layoutClickListener);
        this.cardViewHolder = CardListViewHolderFactory.makeViewHolder(this);
        this.titleText = (TextView)this.findViewById(R.id.card_titletext);
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_PAYMENT_CARDS")) {
            this.titleText.setText(R.string.payment_cards);
        }
        this.balanceArea = (LinearLayout)this.findViewById(R.id.home_module_card_solaris_balance_area);
        this.subText = (TextView)this.findViewById(R.id.card_subtext);
        this.balanceTitle = (TextView)this.findViewById(R.id.card_detail_balance_title);
        this.balanceText = (TextView)this.findViewById(R.id.solaris_card_detail_balance);
    }

    /**
     * Restores the idle state after a finished refresh: the button is enabled again and the
     * refresh icon replaces the complete icon.
     */
    private void resetRefreshButton() {
        this.refreshButton.setEnabled(true);
        this.refreshButton.setImageDrawable(ResourceUtils.getDrawable(MediatorHolder.getApplicationContext(), R.drawable.pay_prepaid_ic_refresh_l));
    }

    /**
     * refreshButton is looked up only here, so onRefreshClick, onRefreshDone and
     * resetRefreshButton depend on this having run. That happens only for a non-placeholder card
     * while the Solaris card flag is on.
     */
    private void getCardBalance() {
        // Each balance is turned into a formatted string by loadBalance; on an error the EUR
        // currency pattern is shown instead of an amount.
        this.disposables.add(cardBalanceSource.getBalance().flatMap(this::createBalanceSingle).doOnError(this::showBalanceError).subscribe((Object value) -> this.showBalance(value), this::showDefaultBalance));
        (this.refreshButton = (ImageView)this.findViewById(R.id.solaris_balance_view_refresh_button)).setEnabled(true);
        this.refreshButton.setOnClickListener((view) -> this.onRefreshClick(view));
    }

    private String getProvisioningDummyCardStatusTitle() {
        // Maps the placeholder card's status to a sticker title; any status not listed gives an
        // empty subtitle.
        switch (CardUtils.getCardStatus()) {
            case STATUS_VERIFICATION_COMPLETED:
                return this.getResources().getString(R.string.solaris_dummy_card_detail_sticker_verification_complete_title);
            case STATUS_VERIFICATION_NEEDED:
                return this.getResources().getString(R.string.solaris_dummy_card_detail_sticker_verification_needed_title);
            case STATUS_CARD_NOT_ISSUED:
                return this.getResources().getString(R.string.solaris_dummy_card_detail_sticker_card_not_issued_title);
            case STATUS_ACTIVATE_CARD:
                return this.getResources().getString(R.string.card_import_card_detail_sticker_title);
            case STATUS_ACCOUNT_SUSPENDED:
                return this.getResources().getString(R.string.solaris_cardlistview_cardstate_suspended);
            case STATUS_ENROLLMENT_IS_PROGRESSING:
                return this.getResources().getString(R.string.concierge_enrollment_in_progress);
            default:
                return "";
        }
    }

    /**
     * Wraps loadBalance in a stream that emits one string and completes, so flatMap can swap each
     * balance for its display text.
     */
    private StreamSource<Object> createBalanceSingle(final Balance balance) {
        return Observable3.create((emitter) -> this.loadBalance(balance, emitter));
    }

    private void showBalanceError(final Throwable t) {
        this.balanceText.setText((CharSequence)CurrencyUtil.getCurrencyPattern("EUR"));
    }

    private void showBalance(final Object text) {
        this.balanceText.setText((CharSequence)text);
    }

    private void showDefaultBalance(final Throwable t) {
        this.balanceText.setText((CharSequence)CurrencyUtil.getCurrencyPattern("EUR"));
    }

    private void loadBalance(final Balance balance, final ValueEmitter<Object> valueEmitter) {
        // A missing available or total balance short-circuits to the bare EUR pattern without
        // asking for account information.
        if (balance.availableBalance == null || balance.balance == null) {
            valueEmitter.onNext(CurrencyUtil.getCurrencyPattern("EUR"));
            valueEmitter.onComplete();
            return;
        }
        // The account state decides the label, the colour and whether the limit is subtracted. For
        // example, an availableBalance.value of 500 with limit.value 2000 on a blocked account
        // gives -1500, formatted in the balance's own currency.
        final SubscriptionHandle subscribe = this.cardBalanceSource.getAccountInformation().subscribe((Object object) -> {
            long value = balance.availableBalance.value;
            if ("ACTIVE".equals(((AccountInformation)object).account.status) && !"BLOCK".equals(((AccountInformation)object).account.lockStatus) && !"DEBIT_BLOCK".equals(((AccountInformation)object).account.lockStatus)) {
                this.balanceTitle.setText((CharSequence)MediatorHolder.getApplicationContext().getString(R.string.solaris_available_spending_limit));
                this.balanceText.setTextColor(MediatorHolder.getApplicationContext().getColor(R.color.winset_primary_color));
            } else {
                // Inactive or blocked accounts show the amount owed beyond the account limit.
                value -= ((AccountInformation)object).account.limit.value;
                this.balanceTitle.setText((CharSequence)MediatorHolder.getApplicationContext().getString(R.string.solaris_overdue_balance));
                this.balanceText.setTextColor(MediatorHolder.getApplicationContext().getColor(R.color.solaris_detail_blocked_text_color));
            }
            valueEmitter.onNext(CurrencyUtil.formatCurrencyAmount(balance.availableBalance.currency, value));
            valueEmitter.onComplete();
        }, (Throwable throwable) -> {
            valueEmitter.onNext(CurrencyUtil.getCurrencyPattern("EUR"));
            valueEmitter.onComplete();
        });
        // Tracked with the other subscriptions so it is cleared on detach.
        this.disposables.add(subscribe);
    }

    private void setEmptyCardView(final Context context) {
        // On this path noCardLayout is hidden, so a tap
        // goes to the card-manager branch of layoutClickListener rather than add-card.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            this.titleText.setText((CharSequence)context.getString(R.string.GET_A_SAMSUNG_PAY_CARD, new Object[] { context.getString(R.string.solaris_samsung_pay_card) }));
            this.subText.setText((CharSequence)context.getString(R.string.solaris_home_sub_title));
            this.solarisCardIndicator.setVisibility(View.VISIBLE);
            this.noCardLayout.setVisibility(View.GONE);
            this.cardIndicatorLayout.setVisibility(View.GONE);
        }
        else {
            // Without the Solaris flag the add-card prompt becomes visible, so a tap reaches
            // checkGlobalAddCard; getCardDescription is asked for prompt text, not a count.
            this.titleText.setText((CharSequence)HomeModuleUtils.getCardTitle(this.getContext()));
            this.subText.setText((CharSequence)HomeModuleUtils.getCardDescription(this.getContext(), false, 0));
            this.noCardLayout.setVisibility(View.VISIBLE);
            this.cardIndicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A tap is dropped when the click guard says so or when the activity check fails. Otherwise it
     * raises refreshCount, starts the rotate animation and requests a balance refresh.
     */
    private void onRefreshClick(final View view) {
        if (ClickGuard.shouldIgnoreClick(view)) {
            return;
        }
        if (!SpayCommonUtils.checkWithDialog(this.activity)) {
            return;
        }
        SpayCommonUtils.logBigData("059", "DE045", -1L, null);
        WpLogger.logVerbose("HomeModuleCard", "refreshBalanceView.setOnClickListener()");
        ++this.refreshCount;
        this.refreshButton.setImageDrawable(ResourceUtils.getDrawable(this.getContext(), R.drawable.pay_prepaid_ic_refresh_l));
        this.refreshButton.startAnimation(AnimationUtils.loadAnimation(MediatorHolder.getApplicationContext(), R.anim.solaris_balance_rotate_refresh));
        // The request runs on a background scheduler and reports on the main thread; success and
        // error both end in onRefreshDone, so the animation stops either way.
        final SubscriptionHandle subscribe = this.cardBalanceSource.observeBalanceEnabled().subscribeOn(SchedulerProvider.background()).observeOn(UiSchedulers.mainThread()).subscribe(this::onRefreshSuccess, this::onRefreshError);
        this.disposables.add(subscribe);
        // The button stays disabled until resetRefreshButton or the next getCardBalance enables it
        // again.
        this.refreshButton.setEnabled(false);
    }

    private void onRefreshSuccess(final Boolean b) {
        this.onRefreshDone();
    }

    private void onRefreshError(final Throwable t) {
        this.onRefreshDone();
    }

    public void onRefreshDone() {
        // Only the last outstanding request ends the animation. Two taps set the count to 2; the
        // first completion leaves 1 and changes nothing, and the second reaches 0, shows the
        // complete icon and schedules the reset 3000 ms later.
        if (--this.refreshCount == 0) {
            this.refreshButton.clearAnimation();
            this.refreshButton.setImageDrawable(ResourceUtils.getDrawable(MediatorHolder.getApplicationContext(), R.drawable.pay_prepaid_ic_complete));
            new Handler().postDelayed(() -> this.resetRefreshButton(), 3000L);
        }
    }

    /**
     * Draws the current state before listening, so the tile is right without waiting for a
     * broadcast; setData must already have supplied the activity, whose scenario manager and
     * context are used here.
     */
    public void register() {
        this.updateView();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.REFRESHED");
        LocalBroadcastHelper.getInstance((Context)this.activity).registerReceiver(this.cardChangeReceiver, intentFilter);
    }

    /**
     * Must use the same activity context and receiver that register used.
     */
    public void unregister() {
        LocalBroadcastHelper.getInstance((Context)this.activity).unregisterReceiver(this.cardChangeReceiver);
    }

    /**
     * Every intent goes to the card manager before the action check, so its state is updated
     * before updateView reads the card list.
     */
    public BroadcastReceiver cardChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            SpayCardManager.getInstance().handleBroadcast(intent);
            if (intent.getAction() == null) {
                return;
            }
            final String action = intent.getAction();
            switch (action) {
                case "com.samsung.android.samsungpay.gear.action.SpayCardManager.REFRESHED":
                case "com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED":
                    HomeModuleCard.this.updateView();
                    break;
            }
        }
    };

    /**
     * Shows the card at the scenario manager's current index; if that index is outside the list,
     * the IndexOutOfBoundsException is caught and the empty-card view is shown instead.
     */
    public final void refreshCardView() {
        try {
            if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                this.titleText.setText(R.string.solaris_samsung_pay_card);
                this.solarisCardIndicator.setVisibility(View.GONE);
            }
            else {
                this.titleText.setText((CharSequence)HomeModuleUtils.getCardTitle(this.getContext()));
            }
            // The indicators are switched before the list lookup, so the catch relies on
            // setEmptyCardView to set them back.
            this.noCardLayout.setVisibility(View.GONE);
            this.cardIndicatorLayout.setVisibility(View.VISIBLE);
            final CardInfoVO cardInfoVO = this.cardManager.getCardList().get(this.cardManager.getCurrentIndex());
            this.bindCard(cardInfoVO, this.cardManager.getCurrentIndex());
            final int size = this.cardManager.getCardList().size();
            if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                // A provisioning placeholder card shows its status text instead of a balance.
                if (TextUtils.equals("ProvDummyCardEnrollId", (CharSequence)cardInfoVO.enrollmentId)) {
                    this.subText.setVisibility(View.VISIBLE);
                    this.balanceTitle.setVisibility(View.GONE);
                    this.balanceText.setVisibility(View.GONE);
                    this.balanceArea.setVisibility(View.GONE);
                    this.subText.setText((CharSequence)this.getProvisioningDummyCardStatusTitle());
                }
                else {
                    this.subText.setVisibility(View.GONE);
                    this.balanceTitle.setVisibility(View.VISIBLE);
                    this.balanceText.setVisibility(View.VISIBLE);
                    this.balanceArea.setVisibility(View.VISIBLE);
                    this.getCardBalance();
                }
            }
            else {
                this.subText.setVisibility(View.VISIBLE);
                this.balanceTitle.setVisibility(View.GONE);
                this.balanceText.setVisibility(View.GONE);
                this.balanceArea.setVisibility(View.GONE);
                // With the card count as subtitle, one card gives one_card and three give the
                // number_of_cards text with 3.
                this.subText.setText((CharSequence)HomeModuleUtils.getCardDescription(this.getContext(), true, size));
            }
            if (this.cardViewHolder != null) {
                CardListViewHolder.updateRewardState(this.cardViewHolder, cardInfoVO);
            }
        }
        catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            this.setEmptyCardView(MediatorHolder.getApplicationContext());
        }
    }

    public final void updateView() {
        // An empty list never reaches refreshCardView; a non-empty list can still fall back to the
        // empty view there if the current index is out of range.
        if (this.cardManager.getCardList().isEmpty()) {
            this.setEmptyCardView(MediatorHolder.getApplicationContext());
        }
        else {
            this.refreshCardView();
        }
    }

    /**
     * A null activity clears both fields; the click listener tolerates that, while updateView
     * needs a non-null cardManager.
     */
    public void setData(final SpayMainActivity activity) {
        this.activity = activity;
        MainScenarioManager cardManager;
        if (activity != null) {
            cardManager = activity.scenarioManager;
        }
        else {
            cardManager = null;
        }
        this.cardManager = cardManager;
    }

    /**
     * Loads the card art for position n and the sticker state, and hides the holder's own refresh
     * button if it is showing.
     */
    public final void bindCard(final CardInfoVO cardInfoVO, final int n) {
        if (this.cardViewHolder != null) {
            CardListViewHolder.loadCardArt(this.getContext(), n, this.cardViewHolder, cardInfoVO, new CardArtListener(this.getContext()));
            CardListViewHolder.updateStickerState(this.cardViewHolder, cardInfoVO);
            if (this.cardViewHolder.refreshButton.getVisibility() == View.VISIBLE) {
                this.cardViewHolder.refreshButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the balance, account and refresh subscriptions collected in disposables.
        this.disposables.clear();
    }

    public final View.OnClickListener layoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            WpLogger.logAsVerbose("HomeModuleCard", "onClick : List");
            // A visible no-card layout means the add-card prompt is on screen, so the tap starts
            // the add-card check through the activity.
            if (HomeModuleCard.this.noCardLayout != null && HomeModuleCard.this.noCardLayout.getVisibility() == View.VISIBLE) {
                if (HomeModuleCard.this.activity != null) {
                    HomeModuleCard.this.activity.checkGlobalAddCard();
                }
            }
            else if (HomeModuleCard.this.cardManager != null) {
                // With the Solaris flag on and no cards, the tap starts card verification;
                // otherwise the scenario manager's onResume is invoked.
                if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") && HomeModuleCard.this.cardManager.getCardList().isEmpty()) {
                    WpLogger.logAsVerbose("HomeModuleCard", "checkVerifyCard");
                    SolarisLauncher.checkVerifyCard(HomeModuleCard.this.activity);
                }
                else {
                    HomeModuleCard.this.cardManager.onResume();
                }
            }
        }
    };
}
