/*
 * Screen for choosing a top-up amount for a transit card and starting online payment. onCreateView
 * inflates the layout, and updateView fills three containers (card art, price list body, next
 * button), shows a progress dialog and observes the view model's price list. onPriceListChanged
 * then hides the dialog and previews the first price. Each price choice goes through
 * updateBalance, which previews the new balance and enables the next button only below the limit.
 * Tapping next launches the payment activity, and onPayResult stores the returned order and closes
 * the host. The host activity and its view model, set in onCreate, are shared by every step.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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
import com.samsung.android.samsungpay.gear.china.ui.transitcard.topup.TransitTopUpActivity;

import java.util.List;

public class TransitTopUpFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = TransitTopUpFragment.class.getSimpleName();

    public View rootView;

    public TransitPriceAdapter priceAdapter;

    public CardView cardArtContainer;
    public ViewGroup bodyContainer;
    public ViewGroup bottomContainer;

    public TextView nextButton;
    public TextView maximumBalanceView;
    public TextView newBalanceView;
    public RecyclerView priceListView;

    public TransitTopUpActivity activity;
    public TransitPriceViewModel viewModel;

    public ActivityResultLauncher<Intent> payResultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a TransitTopUpActivity; if it is already destroyed, onCreate stops
        // before viewModel and payResultLauncher are assigned.
        activity = (TransitTopUpActivity) getActivity();
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        viewModel = activity.getViewModel();

        // The launcher is registered in onCreate because the activity-result API requires
        // registration before the fragment starts; onPayResult handles what the payment activity
        // returns.
        payResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPayResult
        );
    }

    private void onPayResult(ActivityResult result) {
        int resultCode = result.getResultCode();

        // Cancel and fail codes end here with only a log; any other code is treated as a result
        // carrying an order.
        if (PayResult.PAY_RESULT_CANCEL.getCode() == resultCode
                || PayResult.PAY_RESULT_FAIL.getCode() == resultCode) {
            WpLogger.logDebug(TAG, "pay result cancel or fail");
            return;
        }

        Intent data = result.getData();
        if (data == null) {
            WpLogger.logDebug(TAG, "data is null");
            return;
        }

        Bundle resultBundle = data.getExtras();
        if (resultBundle == null) {
            WpLogger.logDebug(TAG, "bundle is null");
            return;
        }

        // A missing extra yields null, which is stored as is. The returned order replaces the one
        // createOnlinePayIntent stored and is set before sendResult and finish run.
        TransitOrder order = (TransitOrder) resultBundle.getSerializable("EXTRA_TRANSIT_ORDER");
        viewModel.setTransitOrder3(order);

        activity.sendResult();
        activity.finish();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        // The toolbar is set up only while the activity is alive; the layout is inflated either
        // way.
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            activity.setupToolbar();
        }
        rootView = inflater.inflate(R.layout.transit_card_fragment_topup, container, false);
        updateView();
        // The next button starts disabled and stays so until updateBalance accepts a selected
        // price.
        setNextButtonEnabled(false);
        return rootView;
    }

    public void updateView() {
        WpLogger.logVerbose(TAG, "updateView");
        FrameLayout contentView = rootView.findViewById(R.id.transit_topup_view);
        contentView.setBackground(ResourceUtils.getDrawable(activity, R.color.winset_theme_background_color));
        rootView.findViewById(R.id.transit_topup_container).setBackground(ResourceUtils.getDrawable(activity, R.drawable.default_round_corner_bg));

        // The three parts are inflated without a parent and then attached by setCardArtView,
        // setBodyView and setBottomView into their containers in rootView.
        View cardArtView = activity.getLayoutInflater().inflate(R.layout.transit_card_art_view, null);
        setupCardArt(cardArtView);

        View bodyView = activity.getLayoutInflater().inflate(R.layout.transit_card_topup_body_view, null);
        setupBody(bodyView);

        View bottomView = activity.getLayoutInflater().inflate(R.layout.transit_card_next_bottom_view, null);
        setupBottom(bottomView);

        // The progress dialog opened here is closed in onPriceListChanged when the price list
        // arrives.
        activity.showProgressDialog(true);

        // Observing with the view lifecycle owner stops delivery once this view is destroyed, and
        // a recreated view registers a fresh observer.
        viewModel.getPriceList().observe(getViewLifecycleOwner(), this::onPriceListChanged);
    }

    public final void setupCardArt(View view) {
        ImageView cardArtView = view.findViewById(R.id.transit_card_art_image);
        TransitCard transitCard = viewModel.getTransitCard();
        // Without a transit card the image keeps its layout default; otherwise Glide shows
        // default_card_cn while the card's image URL loads.
        if (transitCard != null) {
            Glide.with(activity)
                    .load(transitCard.getImageUrl())
                    .placeholder(R.drawable.default_card_cn)
                    .into(cardArtView);
        }

        setCardArtView(view);
    }

    public final void setupBody(View view) {
        priceListView = view.findViewById(R.id.transit_topup_price_list_view);
        // Prices are listed in a horizontal row, and the adapter reports taps to onPriceSelected
        // with a position.
        priceListView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        priceAdapter = new TransitPriceAdapter(activity, true, this::onPriceSelected);
        priceListView.setAdapter(priceAdapter);

        TextView cardNameView = view.findViewById(R.id.transit_topup_card_name);
        TextView balanceView = view.findViewById(R.id.transit_topup_current_balance);
        TransitCard transitCard = viewModel.getTransitCard();
        if (transitCard != null) {
            // An empty card name leaves the layout's own text in place.
            if (!TextUtils.isEmpty(transitCard.getCardName())) {
                cardNameView.setText(transitCard.getCardName());
            }
            setBalanceText(balanceView, transitCard.getBalance());
        }

        maximumBalanceView = view.findViewById(R.id.transit_topup_maximum_balance);
        // The maximum-balance notice is formatted with 1000 and stays invisible until
        // updateBalance finds the limit reached.
        maximumBalanceView.setText(
                String.format(
                        activity.getResources().getString(R.string.transit_card_maximum_balance),
                        1000
                )
        );
        maximumBalanceView.setVisibility(View.INVISIBLE);

        newBalanceView = view.findViewById(R.id.transit_topup_new_balance);

        setBodyView(view);
    }

    public final void setBalanceText(TextView textView, int balance) {
        textView.setText(TransitCardUtils.formatBalance(balance, true));
    }

    public final void setupBottom(View view) {
        nextButton = view.findViewById(R.id.transit_next_button);
        nextButton.setOnClickListener(this);
        setBottomView(view);
    }

    public final void setBodyView(View view) {
        // The previous container is emptied before the lookup, so a repeat call replaces the body
        // view rather than stacking it. A missing container or null view returns with nothing
        // added.
        if (bodyContainer != null) {
            bodyContainer.removeAllViews();
        }

        bodyContainer = rootView.findViewById(R.id.transit_topup_body_container);
        if (bodyContainer == null || view == null) {
            return;
        }

        bodyContainer.addView(view);
        bodyContainer.setBackground(ResourceUtils.getDrawable(activity, R.color.winset_night_mode_color));
        bodyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same replace pattern as setBodyView, but with the theme background instead of the night-mode
     * color.
     */
    public final void setBottomView(View view) {
        if (bottomContainer != null) {
            bottomContainer.removeAllViews();
        }

        bottomContainer = rootView.findViewById(R.id.transit_topup_bottom_container);
        if (bottomContainer == null || view == null) {
            return;
        }

        bottomContainer.addView(view);
        bottomContainer.setBackground(ResourceUtils.getDrawable(activity, R.color.winset_theme_background_color));
        bottomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same replace pattern as setBodyView, but no background is set.
     */
    public final void setCardArtView(View view) {
        if (cardArtContainer != null) {
            cardArtContainer.removeAllViews();
        }

        cardArtContainer = rootView.findViewById(R.id.transit_topup_card_view);
        if (cardArtContainer == null || view == null) {
            return;
        }

        cardArtContainer.addView(view);
        cardArtContainer.setVisibility(View.VISIBLE);
    }

    public final void setNextButtonEnabled(boolean enabled) {
        // Clickable, enabled and activated are set together so the button's look and its click
        // handling stay in step.
        nextButton.setClickable(enabled);
        nextButton.setEnabled(enabled);
        nextButton.setActivated(enabled);
    }

    private void onPriceListChanged(List<TransitPrice> dataList) {
        activity.showProgressDialog(false);
        // A null list sends the user back and an empty list closes the activity. Only a non-empty
        // list fills the adapter and previews position 0.
        if (dataList == null) {
            activity.onBackPressed();
        } else if (dataList.size() > 0) {
            priceAdapter.setPriceList(dataList);
            // The item decoration is built from the number of prices.
            priceListView.addItemDecoration(priceAdapter.createItemDecoration(dataList.size()));
            updateBalance(0);
        } else {
            activity.finish();
        }
    }

    private void onPriceSelected(View view, int position) {
        updateBalance(position);
    }

    public final void updateBalance(int position) {
        // The selection is stored in the view model first, so getSelectedPrice returns the price
        // at this position and createOnlinePayIntent later sends the same one.
        viewModel.setSelectedPrice(position);
        TransitPrice price = viewModel.getSelectedPrice();
        TransitCard transitCard = viewModel.getTransitCard();
        if (transitCard != null) {
            // Example: a balance of 99000 plus a 1000 top-up gives 100000, which meets the 100000
            // limit, so the notice shows and next is disabled. A balance of 98999 plus 1000 stays
            // below and enables it. Without a card no preview happens and the button keeps its
            // state.
            int newBalance = transitCard.getBalance() + price.getTopUpAmount();
            setBalanceText(newBalanceView, newBalance);
            boolean isOverLimit = newBalance >= 100000;
            maximumBalanceView.setVisibility(isOverLimit ? View.VISIBLE : View.INVISIBLE);
            setNextButtonEnabled(!isOverLimit);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.transit_next_button == view.getId()) {
            // Payment starts only when both the data-connection and Bluetooth checks pass and no
            // top-up order for the card's AID is still unfinished.
            if (!ActivityUtils.checkDataConnectionWithPopup(activity)
                    || !ActivityUtils.checkBTConnectionWithPopup(activity)) {
                WpLogger.logDebug(TAG, "no network or BT connection with popup");
                return;
            }

            if (TransitCardUtils.hasUnfinishedOrder(
                    activity, viewModel.getTransitAid(), ETransitOrderType.ORDER_TYPE_TOPUP)) {
                return;
            }

            payResultLauncher.launch(createOnlinePayIntent());
        }
    }

    public final Intent createOnlinePayIntent() {
        WpLogger.logVerbose(TAG, "startOnlinePayment");

        Intent intent = new Intent(activity, TransitOnlinePayActivity.class);
        Bundle extras = new Bundle();

        // A fresh top-up order in payment-progress state is stored in the view model before
        // launch; onPayResult later overwrites it with the order the payment activity returns.
        TransitOrder order = new TransitOrder();
        order.setOrderType(ETransitOrderType.ORDER_TYPE_TOPUP);
        order.setOrderStatus(ETransitOrderStatus.ORDER_STATUS_PAYMENT_PROGRESS);
        viewModel.setTransitOrder3(order);

        // The payment activity receives the card template and the selected price, not the order
        // itself.
        extras.putSerializable(
                "EXTRA_TRANSIT_CARD_TEMPLATE",
                viewModel.getTransitCardTemplate()
        );
        extras.putSerializable(
                "EXTRA_TRANSIT_PRICE",
                viewModel.getSelectedPrice()
        );

        intent.putExtras(extras);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the payment activity if it is already at the top of the
        // task instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

}
