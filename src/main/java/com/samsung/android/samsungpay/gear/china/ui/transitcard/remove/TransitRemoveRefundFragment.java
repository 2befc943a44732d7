/*
 * Shows the card chosen for removal with its name, formatted balance and card art, plus a next
 * button. Once data and Bluetooth connections are both present, that button moves the remove
 * activity to its authentication step. onCreateView inflates the screen and a separate art view,
 * and initView fills both from the view model's template.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.remove;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;

import unnamed.BaseTransitFragment;
import unnamed.ActivityUtils;
import unnamed.WpLogger;
import unnamed.TransitCardUtils;

public class TransitRemoveRefundFragment extends BaseTransitFragment implements View.OnClickListener {
    public static final String LOG_TAG = TransitRemoveRefundFragment.class.getSimpleName();

    public View rootView;
    public TextView nextButton;
    public View artView;

    /**
     * artView must not already have a parent, because addView rejects a child attached elsewhere;
     * it is added once per initView call.
     */
    public final void showRefundCard(TransitCard card) {
        CardView cardArtContainer = rootView.findViewById(R.id.transit_remove_refund_card_view);
        cardArtContainer.addView(artView);
        cardArtContainer.setVisibility(View.VISIBLE);

        ImageView cardArtImage = artView.findViewById(R.id.transit_card_art_image);
        Glide.with(activity).load(card.getImageUrl())
                .placeholder(R.drawable.default_card_cn).into(cardArtImage);
    }

    public final void enableNextButton() {
        nextButton.setClickable(true);
        nextButton.setEnabled(true);
        nextButton.setActivated(true);
    }

    public final void initView() {
        // The card comes from the template rather than from getTransitCard. With no card, the
        // method returns before the next button is looked up, so that button stays unbound and
        // disabled.
        TransitCard card = viewModel.getTemplate().getTransitCard();
        if (card == null) {
            WpLogger.logDebug(LOG_TAG, "card is null");
            return;
        }
        WpLogger.logVerbose(LOG_TAG, "" + card);

        TextView cardName = rootView.findViewById(R.id.transit_remove_refund_card_name);
        cardName.setText(card.getCardName());

        TextView balance = rootView.findViewById(R.id.transit_remove_refund_balance);
        balance.setText(TransitCardUtils.formatBalance(card.getBalance(), true));

        showRefundCard(card);

        nextButton = rootView.findViewById(R.id.transit_refund_next_btn);
        nextButton.setOnClickListener(this);
        enableNextButton();
    }

    @Override
    public void onClick(View view) {
        if (R.id.transit_refund_next_btn == view.getId()) {
            // Both checks must pass. Each shows its own popup on failure, and the Bluetooth check
            // runs only after the data check passes.
            if (!ActivityUtils.checkDataConnectionWithPopup(activity) ||
                    !ActivityUtils.checkBTConnectionWithPopup(activity)) {
                WpLogger.logDebug(LOG_TAG, "no network or BT connection with popup");
                return;
            }

            activity.showStep(TransitRemoveActivity.TransitRemoveStep.TRANSIT_REMOVE_AUTH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WpLogger.logVerbose(LOG_TAG, "onCreateView");
        finishIfAlive();
        rootView = inflater.inflate(R.layout.transit_card_fragment_remove_refund,
                container, false);
        // Inflated against the container with attachToRoot false, so it gets matching layout
        // params but stays detached until showRefundCard adds it.
        artView = inflater.inflate(R.layout.transit_card_art_view, container, false);
        initView();
        return rootView;
    }
}
