/*
 * Drives the transit card issue screen on top of the detail layout. On view creation it fills in
 * the card art, the customer-service icons, the price list body and the agreement and buy bar,
 * then observes the model's price list and selects the first price. The agreement checkbox enables
 * the buy button. When the selected template has an instance id, a valid phone number is also
 * required. In that case the phone number entry and a broadcast receiver are active between resume
 * and pause; the receiver tracks the input window and a bluetooth keyboard and switches the input
 * mode. A buy click checks connections and pending orders. Without an instance id it launches
 * online payment with the template and selected price; with one, it stores the number and moves to
 * the TRANSIT_ISSUE_IDNV step.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment.TransitOnlinePayActivity;

import java.util.List;

import unnamed.ActivityUtils;
import com.bumptech.glide.RequestBuilder;
import unnamed.PhoneNumberAdapter;
import unnamed.TransitPriceAdapter;
import unnamed.ResourceUtils;
import unnamed.TransitCardUtils;
import unnamed.WpLogger;

public class TransitCardIssueFragment extends TransitCardDetailFragment implements View.OnClickListener {
    public static final String TAG = TransitCardIssueFragment.class.getSimpleName();
    public TextView issueTitleView;
    public TextView issueFeeView;
    public TextView totalAmountView;
    public RecyclerView priceList;
    public TransitPriceAdapter priceAdapter;
    public PhoneNumberAdapter phoneNumberAdapter;
    public TextView buyButton;
    public View bodyPaddingView;
    public View rootView;
    public View bottomView;
    /**
     * Set by the receiver from broadcasts and forced to false while a keyboard is connected.
     */
    public boolean imeVisible = false;
    public boolean keyboardConnected = false;
    /**
     * Registered only in onResume, and only when the template has an instance id. It handles the
     * input-window response and the bluetooth input connection change, and ignores that change
     * unless the device is flagged as a keyboard.
     */
    public final BroadcastReceiver inputStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WpLogger.logVerbose(TAG, "onReceive, action= " + action);
            if ("ResponseAxT9Info".equals(action)) {
                imeVisible = intent.getBooleanExtra("AxT9IME.isVisibleWindow", false);
            } else if ("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(action) && intent.getBooleanExtra("android.bluetooth.profile.extra.isKeyboard", false)) {
                // state 2 means the keyboard is connected
                TransitCardIssueFragment.this.keyboardConnected = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1) == 2;
            }

            WpLogger.logVerbose(TransitCardIssueFragment.TAG, "onReceive, keyboard= " + TransitCardIssueFragment.this.keyboardConnected + ", inputMethod= " + TransitCardIssueFragment.this.imeVisible);
            // A connected keyboard overrides the reported input window, so the screen stays in
            // non-input mode.
            if (TransitCardIssueFragment.this.keyboardConnected) {
                TransitCardIssueFragment.this.imeVisible = false;
            }

            // setInputMode is applied 100 ms later on the main thread, using the state held at
            // that moment.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::updateInputMode, 100L);
        }

        private void updateInputMode() {
            TransitCardIssueFragment.this.setInputMode(TransitCardIssueFragment.this.imeVisible);
        }
    };

    /**
     * The checked state is stored in the model as the edit permission. Without an instance id, the
     * checkbox alone decides. With one, the phone number must also be valid; an invalid number
     * keeps the button disabled even when checked and shows the error style.
     */
    private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        model.setCanEdit(isChecked);
        if (!this.hasInstanceId()) {
            this.setBuyButtonEnabled(isChecked);
        } else if (this.phoneNumberAdapter == null) {
            this.setBuyButtonEnabled(false);
        } else if (TransitCardUtils.isValidPhoneNumber(this.phoneNumberAdapter.getPhoneNumber())) {
            this.setBuyButtonEnabled(isChecked);
        } else {
            this.setBuyButtonEnabled(false);
            this.phoneNumberAdapter.showErrorStyle();
        }

    }

    /**
     * The dial action opens the dialer with the template's hotline filled in as a tel: URI.
     */
    private void dialHotLine(View v) {
        Intent callIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + model.getSelectedTemplate().getHotLine()));
        this.startActivity(callIntent);
    }

    /**
     * The soft keyboard is hidden and focus cleared before switching to the customer-service step.
     */
    private void openCustomerService(View v) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            currentFocus.clearFocus();
        }

        activity.switchFragment(TransitAddActivity.TransitAddStep.TRANSIT_ISSUE_CS);
    }

    /**
     * Dismisses the progress dialog shown by updateView. A null list goes back; an empty list
     * returns to the first fragment. Otherwise the adapter gets the prices plus a decoration sized
     * to their count, and the first price is selected.
     */
    private void onPricesLoaded(List<TransitPrice> prices) {
        activity.showProgressDialog(false);
        if (prices == null) {
            activity.onBackPressed();
        } else if (prices.size() > 0) {
            priceAdapter.setPriceList(prices);
            RecyclerView.ItemDecoration itemDecoration = priceAdapter.createItemDecoration(prices.size());
            priceList.addItemDecoration(itemDecoration);
            updatePrice(0);
        } else {
            activity.showFirstFragment();
        }

    }

    private void onPriceSelected(View view, int pos) {
        updatePrice(pos);
    }

    /**
     * Decides which purchase path is used. A non-empty instance id on the selected template means
     * the phone number path.
     */
    public final boolean hasInstanceId() {
        return TransitCardUtils.isNotEmpty(model.getSelectedTemplate().getInstanceId());
    }

    /**
     * Both lists use horizontal linear layouts (orientation 0). The phone number frame and body
     * padding are shown only when the template has an instance id.
     */
    public final void initPurchaseBodyView(View bodyView) {
        priceList = (RecyclerView) bodyView.findViewById(R.id.transit_card_purchase_price_list_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, 0, false);
        priceList.setLayoutManager(layoutManager);
        priceAdapter = new TransitPriceAdapter(activity, false, this::onPriceSelected);
        priceList.setAdapter(priceAdapter);
        issueTitleView = (TextView) bodyView.findViewById(R.id.transit_card_purchase_issue_title);
        issueFeeView = (TextView) bodyView.findViewById(R.id.tv_transit_card_purchase_issue_fee);
        totalAmountView = (TextView) bodyView.findViewById(R.id.transit_card_purchase_total_amount);
        LinearLayout phoneNumberFrame = bodyView.findViewById(R.id.transit_card_purchase_phone_number_view);
        phoneNumberFrame.setVisibility(this.hasInstanceId() ? View.VISIBLE : View.GONE);
        RecyclerView phoneNumberView = bodyView.findViewById(R.id.transit_card_purchase_phone_number);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(activity, 0, false);
        phoneNumberView.setLayoutManager(linearLayoutManager);
        phoneNumberAdapter = new PhoneNumberAdapter(activity);
        phoneNumberView.setAdapter(phoneNumberAdapter);
        RecyclerView.ItemDecoration phoneNumberDecoration = this.phoneNumberAdapter.createItemDecoration();
        phoneNumberView.addItemDecoration(phoneNumberDecoration);
        addDetailView(bodyView);
        bodyPaddingView = bodyView.findViewById(R.id.transit_purchase_body_padding);
        bodyPaddingView.setVisibility(this.hasInstanceId() ? View.VISIBLE : View.GONE);
    }

    /**
     * The checkbox is reset to unchecked and the model's edit permission cleared, so each fresh
     * view needs consent again. Both the terms link and the buy button route to onClick.
     */
    public final void initBottomView(View bottomView) {
        addBottomView(bottomView);
        CheckBox checkBox = (CheckBox) bottomView.findViewById(R.id.transit_card_purchase_cb);
        checkBox.setChecked(false);
        model.setCanEdit(false);
        checkBox.setOnCheckedChangeListener(this::onAgreeCheckedChanged);
        TextView tcLink = (TextView) bottomView.findViewById(R.id.transit_card_purchase_tnc_link);
        tcLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tcLink.getPaint().setAntiAlias(true);
        tcLink.setOnClickListener(this);
        buyButton = (TextView) bottomView.findViewById(R.id.transit_purchase_buy_button);
        buyButton.setOnClickListener(this);
    }

    /**
     * Both icons go into the card info container at its bottom end and differ only in end margin.
     * The phone icon dials the hotline; the info icon opens customer service.
     */
    public final void initIconButtons() {
        ImageView phoneIcon = this.createIconView(R.drawable.pay_home_transit_icon_phone, this.getResources().getDimensionPixelSize(R.dimen.transit_card_cs_phone_margin_end));
        phoneIcon.setOnClickListener(this::dialHotLine);
        ImageView infoIcon = this.createIconView(R.drawable.pay_home_transit_icon_info, this.getResources().getDimensionPixelSize(R.dimen.transit_card_cs_info_margin_end));
        infoIcon.setOnClickListener(this::openCustomerService);
    }

    /**
     * Glide loads the card image, showing the placeholder until it arrives. Calling
     * setCardWholeView(false) then starts the collapse animation, which needs initView to have run
     * already.
     */
    public final void initCardArtView(View cardView) {
        ImageView cardArtImageView = cardView.findViewById(R.id.transit_card_art_image);
        RequestBuilder request = (RequestBuilder) Glide.with(activity).load(model.getTransitCard2().getImageUrl()).placeholder(R.drawable.default_card_cn);
        request.into(cardArtImageView);
        addCardArtView(cardView);
        setCardWholeView(false);
    }

    /**
     * Clickable, enabled and activated are set together, so both click handling and state-based
     * styling follow the same flag.
     */
    public final void setBuyButtonEnabled(boolean enabled) {
        buyButton.setClickable(enabled);
        buyButton.setEnabled(enabled);
        buyButton.setActivated(enabled);
    }

    /**
     * Wrap-content params (-2) place the icon at the container's bottom end with the given right
     * margin and a shared bottom margin. The icon is added to the card info container before being
     * returned.
     */
    public final ImageView createIconView(int iconId, int rightMargin) {
        ImageView iconView = new ImageView(activity);
        iconView.setImageDrawable(ResourceUtils.getDrawable(activity, iconId));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.transit_card_cs_margin_bottom);
        // bottom | end
        layoutParams.gravity = 8388693;
        iconView.setLayoutParams(layoutParams);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        addCardInfoView(iconView);
        return iconView;
    }

    public final void setAmountText(TextView view, int price) {
        view.setText(TransitCardUtils.formatAmount(price, false));
    }

    /**
     * A new order is marked as issue-and-top-up in payment progress and attached to the model
     * before the intent is built. The template and selected price travel as serializable extras,
     * and the single-top flag is set.
     */
    public final Intent createOnlinePayIntent() {
        WpLogger.logVerbose(TAG, "startOnlinePayment");
        Intent onlinePayIntent = new Intent(activity, TransitOnlinePayActivity.class);
        Bundle extras = new Bundle();
        TransitOrder order = new TransitOrder();
        order.setOrderType(ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP);
        order.setOrderStatus(ETransitOrderStatus.ORDER_STATUS_PAYMENT_PROGRESS);
        model.attachOrder(order);
        extras.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", model.getSelectedTemplate());
        extras.putSerializable("EXTRA_TRANSIT_PRICE", model.getSelectedPrice());
        onlinePayIntent.putExtras(extras);
        onlinePayIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return onlinePayIntent;
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (R.id.transit_purchase_buy_button == vid) {
            // The checks short-circuit, so the bluetooth check runs only when the data check
            // passes. A failed check leaves the screen as is.
            if (!ActivityUtils.checkDataConnectionWithPopup(activity) || !ActivityUtils.checkBTConnectionWithPopup(activity)) {
                WpLogger.logDebug(TAG, "no network or BT connection with popup");
                return;
            }

            // If a pending issue-and-top-up order exists for this card's AID, the click does
            // nothing further.
            if (TransitCardUtils.hasPendingOrder(activity, model.getTransitAid(), ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP)) {
                return;
            }

            if (!this.hasInstanceId()) {
                Intent borderPassIntent = this.createOnlinePayIntent();
                activityResultLauncher.launch(borderPassIntent);
            } else {
                // The phone number entered is stored in the model before moving to the next step.
                model.setOtp(this.phoneNumberAdapter.getPhoneNumber());
                activity.switchFragment(TransitAddActivity.TransitAddStep.TRANSIT_ISSUE_IDNV);
            }
        } else if (R.id.transit_card_purchase_tnc_link == vid) {
            // The terms step needs only a data connection, not bluetooth.
            if (!ActivityUtils.checkDataConnectionWithPopup(activity)) {
                WpLogger.logDebug(TAG, "no network with popup");
                return;
            }

            activity.switchFragment(TransitAddActivity.TransitAddStep.TRANSIT_ISSUE_TNC);
        }

    }

    /**
     * The title is refreshed before inflating. updateView needs rootView to be set, and the buy
     * button starts disabled until consent, plus a valid number when required.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        this.refreshTitle();
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.updateView();
        this.setBuyButtonEnabled(false);
        return this.rootView;
    }

    @Override
    public void onPause() {
        WpLogger.logVerbose(TAG, "onPause");
        // The same instance-id condition as onResume, so the receiver is unregistered only on the
        // path that registered it. The phone adapter's keyboard is hidden before the base class
        // disables scrolling.
        if (!ActivityUtils.isActivityDestroyed(activity) && this.hasInstanceId()) {
            activity.unregisterReceiver(this.inputStateReceiver);
            if (this.phoneNumberAdapter != null && this.phoneNumberAdapter.isKeyboardVisible()) {
                this.phoneNumberAdapter.setKeyboardVisible(false);
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume");
        super.onResume();
        // Nothing is shown or registered if the activity is already destroyed.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            WpLogger.logDebug(TAG, "onResume, activity is destroyed");
        } else {
            if (this.hasInstanceId()) {
                if (this.phoneNumberAdapter != null && !this.phoneNumberAdapter.isKeyboardVisible()) {
                    this.phoneNumberAdapter.setKeyboardVisible(true);
                }

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("ResponseAxT9Info");
                intentFilter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
                activity.registerReceiver(this.inputStateReceiver, intentFilter);
            }

        }
    }

    /**
     * initView must come first so the containers exist for the add...View calls that follow. The
     * progress dialog stays up until the observer, bound to the view lifecycle, delivers the price
     * list.
     */
    public void updateView() {
        WpLogger.logVerbose(TAG, "updateView");
        this.initView(this.rootView);
        View cardArtView = activity.getLayoutInflater().inflate(R.layout.transit_card_art_view, null);
        this.initCardArtView(cardArtView);
        this.initIconButtons();
        View bodyView = activity.getLayoutInflater().inflate(R.layout.transit_card_purchase_body_view, null);
        this.initPurchaseBodyView(bodyView);
        this.bottomView = activity.getLayoutInflater().inflate(R.layout.transit_card_purchase_bottom_view, null);
        this.initBottomView(this.bottomView);
        activity.showProgressDialog(true);
        model.getPriceList().observe(this.getViewLifecycleOwner(), this::onPricesLoaded);
    }

    /**
     * In input mode the bottom bar is hidden and scrolling locked. On leaving it, the soft
     * keyboard is hidden and focus cleared. Then the number is checked: a valid one restores the
     * focus style and enables the button only if the agreement is checked; an invalid one shows
     * the error style and disables the button.
     */
    public final void setInputMode(boolean ime) {
        bottomView.setVisibility(ime ? View.GONE : View.VISIBLE);
        scrollView.setScrollingEnabled(!ime);
        if (ime) {
            phoneNumberAdapter.updateFocusStyle();
        } else {

            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                currentFocus.clearFocus();
            }

            if (TransitCardUtils.isValidPhoneNumber(phoneNumberAdapter.getPhoneNumber())) {
                phoneNumberAdapter.updateFocusStyle();
                setBuyButtonEnabled(model.isCanEdit());
            } else {
                phoneNumberAdapter.showErrorStyle();
                setBuyButtonEnabled(false);
            }
        }


    }

    /**
     * The position is stored in the model before the card null check, so the selection changes
     * even when nothing is displayed.
     */
    public final void updatePrice(int position) {
        model.selectPrice(position);
        TransitPrice price = model.getSelectedPrice();
        TransitCard card = model.getTransitCard2();
        if (card == null) {
            return;
        }

        // The non-refundable note is added only when the enroll price is non-zero and the card's
        // AID is not refundable. For example, an enroll price of 0 gives an empty prefix, leaving
        // the title followed by a trailing space.
        String preFix = price.getEnrollPrice() != 0 && !TransitCardUtils.isRefundableCard(card.getAid()) ? "(" + activity.getResources().getString(R.string.transit_card_non_refundable) + ")" : "";
        issueTitleView.setText(String.format("%s %s", new Object[]{activity.getResources().getString(R.string.transit_card_issue_fee), preFix}));
        // The fee line shows the enroll price, while the total shows the full payment amount.
        setAmountText(issueFeeView, price.getEnrollPrice());
        setAmountText(totalAmountView, price.getPaymentAmount());
    }
}
