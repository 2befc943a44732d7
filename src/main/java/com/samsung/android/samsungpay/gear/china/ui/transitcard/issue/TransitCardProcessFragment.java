/*
 * Drives and shows the progress, success and failure of adding or restoring a transit card. onInit
 * starts work only when the model's card status is 0: issue orders go to onAddCard, shift-in
 * orders to onRestoreCard, and each observes LiveData from the model whose handler picks one of
 * the views (pre-progress, downloading, complete, fail, shift-in done) by toggling visibility on
 * fields found in initViews. A single-thread scheduled executor advances a progress bar every 1.5
 * seconds up to 95; the count is a static field, so it is shared by every instance, saved in the
 * instance state bundle, and reset on stop, retry and view creation. Cancel fetches card detail,
 * then unbinds the model and finishes; done opens card info; retry resets status to 0 and reruns
 * onInit.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.ServerError;
import unnamed.ActivityUtils;
import com.bumptech.glide.RequestBuilder;
import unnamed.ResourceUtils;
import unnamed.TransitCardUtils;
import unnamed.WpLogger;

/**
 * Process fragment for showing add or restore transit card progress, complete and fail result.
 */
public class TransitCardProcessFragment extends TransitIssueBaseFragment implements View.OnClickListener {
    public static final String TAG = TransitCardProcessFragment.class.getSimpleName();

    /**
     * Time interval in millisecond for progress ticking
     */
    private static final long PROGRESS_INTERNAL = 1500;

    public View rootView;
    public ProgressBar preProgressBar;
    public ImageView doneImage;
    public ImageView failImage;
    public TextView contentText;
    public RelativeLayout ongoingView;
    public ProgressBar progressBar;
    public TextView tipText;
    public LinearLayout cardInfoView;
    public CardView cardView;
    public View doneView;
    public TextView doneButton;
    public View failView;
    public TextView cancelButton;
    public TextView retryButton;

    /**
     * Null whenever no ticker is running; startProgress creates it on demand and stopProgress
     * shuts it down and clears it.
     */
    public ScheduledExecutorService progressExecutor;

    /**
     * Static, so a new fragment instance starts from whatever value the last one left unless
     * onCreateView resets or restores it.
     */
    public static int progressCount = 0;

    /**
     * Last failure throwable; showFailView reports it and initViews inspects it to decide whether
     * to show the shift-in done view.
     */
    public Throwable lastError;

    /**
     * A nonzero card status means an add or restore has already been started or finished, so no
     * new request is sent; the view state is instead rebuilt by initViews.
     */
    @Override
    public void onInit() {
        if (null == model) {
            WpLogger.logDebug(TAG, "subscribeToModel, model is null");
            activity.finish();
            return;
        }

        int status = model.getCardStatus();
        if (0 != status) {
            return;
        }

        ETransitOrderType orderType = model.getOrderType3();
        if (null == orderType) {
            WpLogger.logDebug(TAG, "subscribeToModel, order type is null");
            activity.showErrorDialog(null, true);
            return;
        }

        // Issue-only and issue-with-top-up orders share the add path; any order type other than
        // these and shift-in gets an error dialog.
        if (ETransitOrderType.ORDER_TYPE_ISSUE_CARD.equals(orderType)
                || ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP.equals(orderType)) {
            onAddCard();
        } else if (ETransitOrderType.ORDER_TYPE_SHIFT_IN.equals(orderType)) {
            onRestoreCard();
        } else {
            WpLogger.logDebug(TAG, "subscribeToModel, invalid order type: " + orderType);
            activity.showErrorDialog(null, true);
        }
    }

    /**
     * A null response is treated as a failure with no throwable and clears the pending-order flag.
     */
    private void handleAddCardResponse(BaseCardResponse response) {
        if (null == response) {
            showFailView();
            lastError = null; // no error type for the null response.
            activity.onError(lastError);
            model.setPendingOrder(false);
            return;
        }
        switch (response.getStatus()) {
            // Switches from the pre-progress view to the downloading view and starts ticking the
            // bar.
            case PROGRESS:
                showDownloading();
                startProgress();
                break;
            case SUCCESS:
                // The pending flag and ticker are cleared before the card is read, so a null card
                // leaves the current view in place but stops progress.
                model.setPendingOrder(false);
                stopProgress();
                TransitCard transitCard = (TransitCard) response.getData();
                if (null == transitCard) {
                    WpLogger.logDebug(TAG, "onAddCard, card is null");
                    return;
                }
                showCompleteView(transitCard);
                break;
            case FAIL:
                model.setPendingOrder(false);
                stopProgress();
                if (null != response.getData()) {
                    TransitCard card = (TransitCard) response.getData();
                    // A card with UNKNOWN status on a TRANSIT_CARD_ADD action ends the screen with
                    // a toast instead of the fail view.
                    if (ETransitCardStatus.UNKNOWN.getValue() == card.getCardStatus() &&
                            EActionType.TRANSIT_CARD_ADD.equals(response.getActionType())) {
                        activity.showToast(activity.getResources().getString(
                                R.string.transit_card_online_payment_order_refunded_buy_again));
                        activity.finish();
                        return;
                    }
                }
                // show fail UI
                showFailView();
                // Kept so that initViews can inspect the failure later.
                lastError = response.getThrowable();
                activity.onError(lastError);
                break;
            default:
                break;
        }
    }

    /**
     * Restore has no PROGRESS branch; its SUCCESS chains straight into the add flow, so a restored
     * card is then added through handleAddCardResponse.
     */
    private void handleRestoreResponse(BaseCardResponse response) {
        if (null == response) {
            model.setPendingOrder(false);
            showFailView();
            activity.onError(null);
            return;
        }
        switch (response.getStatus()) {
            case SUCCESS:
                onAddCard();
                break;
            case FAIL:
                model.setPendingOrder(false);
                if (null != response.getThrowable()) {
                    lastError = response.getThrowable();
                    // When the server error carries result code "10002", the status is set to -1
                    // and the shift-in done view is shown instead of the fail view; initViews
                    // reaches that view again through lastError when the status matches none of
                    // its earlier branches.
                    if (lastError instanceof ServerError
                            && "10002".equals(((ServerError) lastError).response.resultCode)) {
                        model.setCardStatus3(-1);
                        showShiftInDone();
                        return;
                    }
                }
                // Recording FAIL lets initViews rebuild the fail view after recreation.
                model.setCardStatus3(ECardStatus.FAIL.getValue());
                showFailView();
                activity.onError(response.getThrowable());
                break;
            default:
                break;
        }
    }

    /**
     * Result handler for onCancel's card detail request: success unbinds the model and closes the
     * activity, failure only reports the error and keeps the screen.
     */
    private void handleCompleteResponse(BaseCardResponse response) {
        if (null == response) {
            activity.onError(null);
            return;
        }
        switch (response.getStatus()) {
            case SUCCESS:
                model.unbind();
                activity.finish();
                break;
            case FAIL:
                activity.onError(response.getThrowable());
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the executor thread once per tick. The stop at 95 needs the bar to be shown; for
     * example at 94 the tick sets 95, and the next tick sees 95, stops the ticker and resets the
     * count to 0.
     */
    private void advanceProgress() {
        if (progressCount >= 95 && progressBar.isShown()) {
            stopProgress();
            return;
        }
        progressBar.setProgress(++progressCount);
    }

    public final void onAddCard() {
        WpLogger.logVerbose(TAG, "onAddCard");
        // Marks an order as pending before the request so the model knows one is in flight until a
        // handler clears it.
        if (!model.isPendingOrder()) {
            model.setPendingOrder(true);
        }
        model.startAddCard().observe(activity, this::handleAddCardResponse);
    }

    public final void onRestoreCard() {
        WpLogger.logVerbose(TAG, "onRestoreCard");
        if (!model.isPendingOrder()) {
            model.setPendingOrder(true);
        }
        TransitCard card = model.getTransitCard2();
        // A card whose creation failed skips the restore request and goes straight to adding.
        if (null != card && ETransitCardStatus.CREATE_FAILED.getValue() == card.getCardStatus()) {
            onAddCard();
        } else {
            model.startRestoreCard().observe(activity, this::handleRestoreResponse);
        }
    }

    public final void onCancel() {
        model.fetchCardDetail().observe(activity, this::handleCompleteResponse);
    }

    public final void enableDoneButton() {
        doneButton.setClickable(true);
        doneButton.setEnabled(true);
        doneButton.setActivated(true);
    }

    public final void enableCancelButton() {
        cancelButton.setClickable(true);
        cancelButton.setEnabled(true);
        cancelButton.setActivated(true);
    }

    public final void enableRetryButton() {
        retryButton.setClickable(true);
        retryButton.setEnabled(true);
        retryButton.setActivated(true);
    }

    /**
     * Clears children from the card view found on a previous call, then looks it up again; the art
     * is attached and shown only when both the container and the art exist.
     */
    public final void attachCardView(View cardArt) {
        if (cardView != null) {
            cardView.removeAllViews();
        }
        cardView = rootView.findViewById(R.id.transit_process_card_view);
        if (cardView != null && cardArt != null) {
            cardView.addView(cardArt);
            cardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the card image with Glide, showing the default card drawable until it arrives. When
     * the model has no card, the title and image keep their layout defaults but the art is still
     * attached.
     */
    public final void updateCardView(View cardArt) {
        TextView cardTitle = rootView.findViewById(R.id.transit_process_card_name);
        cardTitle.setTextColor(ResourceUtils.getColor(activity, R.color.transit_card_default_title_color));

        ImageView imageView = cardArt.findViewById(R.id.transit_card_art_image);

        TransitCard card = model.getTransitCard2();
        if (null != card) {
            cardTitle.setText(card.getCardName());

            ((RequestBuilder) com.bumptech.glide.Glide.with(activity)
                    .load(card.getImageUrl())
                    .placeholder(R.drawable.default_card_cn))
                    .into(imageView);
        }
        attachCardView(cardArt);
    }

    /**
     * Show complete view with status.
     */
    public void showCompleteView(TransitCard card) {

        preProgressBar.setVisibility(View.GONE);

        ongoingView.setVisibility(View.GONE);

        doneView.setVisibility(View.VISIBLE);
        doneImage.setVisibility(View.VISIBLE);
        doneImage.setBackgroundResource(R.drawable.transit_complete_anim);
        // The background set just above is an animation drawable; one-shot makes it play once and
        // it is started from a posted runnable rather than directly.
        AnimationDrawable tickingAnim = (AnimationDrawable) doneImage.getBackground();
        tickingAnim.setOneShot(true);
        doneImage.post(() -> tickingAnim.start());

        failView.setVisibility(View.GONE);
        failImage.setVisibility(View.GONE);

        cardInfoView.setVisibility(View.VISIBLE);

        contentText.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);

        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        doneButton.setVisibility(View.VISIBLE);

        TextView cardNumberTitle = rootView.findViewById(R.id.transit_process_card_number_title);
        TextView cardNumberView = rootView.findViewById(R.id.transit_process_card_number);
        cardNumberTitle.setTextColor(ResourceUtils.getColor(activity, R.color.transit_card_default_content_color));
        cardNumberView.setTextColor(ResourceUtils.getColor(activity, R.color.transit_card_default_content_color));

        TextView balanceTitle = rootView.findViewById(R.id.transit_process_card_balance_title);
        TextView balanceView = rootView.findViewById(R.id.transit_process_card_balance);
        balanceTitle.setTextColor(ResourceUtils.getColor(activity, R.color.color_8c8c8c_9c9c9c));
        balanceView.setTextColor(ResourceUtils.getColor(activity, R.color.color_8c8c8c_9c9c9c));
        // With a null card the number and balance views keep their layout text.
        if (null != card) {
            WpLogger.logVerbose(TAG, "showCardCompleteView: " + card);

            // Balance is formatted with the second argument true, through TransitCardUtils.
            cardNumberView.setText(TransitCardUtils.formatCardNumber(card));

            balanceView.setText(TransitCardUtils.formatBalance(card.getBalance(), true));
        }

        enableDoneButton();
    }

    /**
     * Show fail view with status.
     */
    public void showFailView() {

        preProgressBar.setVisibility(View.GONE);

        ongoingView.setVisibility(View.GONE);

        doneView.setVisibility(View.GONE);
        doneImage.setVisibility(View.GONE);

        failView.setVisibility(View.VISIBLE);
        failImage.setVisibility(View.VISIBLE);

        cardInfoView.setVisibility(View.GONE);

        contentText.setVisibility(View.VISIBLE);
        contentText.setText(R.string.transit_card_download_fail);

        cancelButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);

        enableCancelButton();
        enableRetryButton();

        // The error is reported only while the activity is in the foreground.
        if (activity.isForeground()) {
            activity.onError(lastError);
        }
    }

    /**
     * Shows the done container with the fail image rather than the done image, and relabels the
     * done button.
     */
    public void showShiftInDone() {
        preProgressBar.setVisibility(View.GONE);

        ongoingView.setVisibility(View.GONE);

        doneView.setVisibility(View.VISIBLE);
        doneImage.setVisibility(View.GONE);

        failView.setVisibility(View.GONE);
        failImage.setVisibility(View.VISIBLE);

        cardInfoView.setVisibility(View.GONE);

        contentText.setVisibility(View.VISIBLE);
        contentText.setText(R.string.transit_card_transfer_shiftin_already);

        tipText.setVisibility(View.GONE);

        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        doneButton.setText(R.string.done);

        enableDoneButton();
    }

    public void showPreProgress() {

        preProgressBar.setVisibility(View.VISIBLE);

        ongoingView.setVisibility(View.GONE);

        doneView.setVisibility(View.GONE);
        doneImage.setVisibility(View.GONE);

        cardInfoView.setVisibility(View.GONE);

        failView.setVisibility(View.GONE);
        failImage.setVisibility(View.GONE);

        contentText.setVisibility(View.GONE);

        tipText.setVisibility(View.GONE);

        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        doneButton.setVisibility(View.GONE);
    }

    public void showDownloading() {

        // INVISIBLE keeps the pre-progress bar's space in the layout, unlike GONE in the other
        // states.
        preProgressBar.setVisibility(View.INVISIBLE);

        ongoingView.setVisibility(View.VISIBLE);

        doneView.setVisibility(View.GONE);
        doneImage.setVisibility(View.GONE);

        failView.setVisibility(View.GONE);
        failImage.setVisibility(View.GONE);

        cardInfoView.setVisibility(View.GONE);

        contentText.setVisibility(View.GONE);

        tipText.setVisibility(View.VISIBLE);
        tipText.setText(R.string.transit_card_downloading_wait);

        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        doneButton.setVisibility(View.GONE);
    }

    /**
     * The current count is painted immediately so a count restored from saved state is visible
     * before the first tick.
     */
    public void startProgress() {
        WpLogger.logVerbose(TAG, "startProgress");
        if (null == progressExecutor) {
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        progressBar.setProgress(progressCount);
        progressExecutor.scheduleAtFixedRate(
                () -> advanceProgress(),
                0, PROGRESS_INTERNAL, TimeUnit.MILLISECONDS);
    }

    /**
     * Calling it with no ticker running does nothing; shutdownNow interrupts the running tick and
     * the count returns to 0.
     */
    public void stopProgress() {
        if (null == progressExecutor) {
            return;
        }
        WpLogger.logVerbose(TAG, "stopProgress");
        progressExecutor.shutdownNow();
        progressExecutor = null;
        progressCount = 0;
    }

    /**
     * The only place the view fields are assigned, so every show method depends on it having run
     * after rootView was inflated. It then rebuilds the screen from the model's card status after
     * creation or recreation.
     */
    public void initViews() {

        rootView.findViewById(R.id.transit_process_view).setBackground(
                ResourceUtils.getDrawable(activity, R.color.winset_theme_background_color));

        preProgressBar = rootView.findViewById(R.id.transit_process_pre_progress_bar);
        preProgressBar.setVisibility(View.VISIBLE);

        doneImage = rootView.findViewById(R.id.transit_process_done_image);
        failImage = rootView.findViewById(R.id.transit_process_fail_image);

        contentText = rootView.findViewById(R.id.transit_process_content);
        contentText.setTextColor(ResourceUtils.getColor(activity, R.color.color_252525_fafafa));

        ongoingView = rootView.findViewById(R.id.transit_process_ongoing_view);

        progressBar = rootView.findViewById(R.id.transit_process_progress_bar);
        progressBar.setProgressDrawable(ResourceUtils.getDrawable(activity, R.drawable.tw_progress_bar_cn));

        tipText = rootView.findViewById(R.id.transit_process_tip);
        tipText.setTextColor(ResourceUtils.getColor(activity, R.color.transit_card_default_content_color));

        cardInfoView = rootView.findViewById(R.id.transit_process_card_info_view);

        doneView = rootView.findViewById(R.id.transit_process_done_view);
        doneButton = rootView.findViewById(R.id.transit_process_done_btn);
        doneButton.setOnClickListener(this);
        doneButton.setTextColor(ResourceUtils.getColor(activity, R.color.color_010101_fafafa));

        failView = rootView.findViewById(R.id.transit_process_fail_view);
        cancelButton = rootView.findViewById(R.id.transit_process_cancel_btn);
        cancelButton.setOnClickListener(this);
        cancelButton.setTextColor(ResourceUtils.getColor(
                activity, R.color.transit_bottom_button_text_color_selector));
        retryButton = rootView.findViewById(R.id.transit_process_retry_btn);
        retryButton.setOnClickListener(this);
        retryButton.setTextColor(ResourceUtils.getColor(
                activity, R.color.transit_bottom_button_text_color_selector));

        View cardArtView =
                activity.getLayoutInflater().inflate(R.layout.transit_card_art_view, null);
        updateCardView(cardArtView);

        // A missing model is treated as status 0, which shows only the pre-progress view.
        int cardStatus = (null == model) ? 0 : model.getCardStatus();
        if (0 == cardStatus) {
            showPreProgress();
        } else if (ECardStatus.PROGRESS.getValue() == cardStatus) {
            // An add that was in progress resumes the ticker from the restored count and observes
            // the add request again.
            showDownloading();
            startProgress();
            onAddCard();
        } else if (ECardStatus.SUCCESS.getValue() == cardStatus) {
            TransitCard card = model.getTransitCard2();
            if (null != card) {
                showCompleteView(card);
            }
        } else if (ECardStatus.FAIL.getValue() == cardStatus) {
            showFailView();
        } else if (lastError instanceof ServerError
                && "10002".equals(((ServerError) lastError).response.resultCode)) {
            showShiftInDone();
        }
    }

    /**
     * Home and cancel both go through onCancel, so leaving fetches card detail before finishing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.home == id || R.id.transit_process_cancel_btn == id) {
            onCancel();
        } else if (R.id.transit_process_done_btn == id) {
            activity.startCardInfoView(EActionType.TRANSIT_CARD_QUERY_DETAIL);
            activity.finish();
        } else if (R.id.transit_process_retry_btn == id) {
            if (!ActivityUtils.checkDataConnectionWithPopup(activity) || !ActivityUtils.checkBTConnectionWithPopup(activity)) {
                WpLogger.logDebug(TAG, "no network or BT connection with popup");
                return;
            }

            ETransitOrderType orderType = model.getOrderType3();
            // The block check is skipped when the order type is null; onInit then handles that
            // case with an error dialog.
            if (orderType != null && TransitCardUtils.isOrderBlocked(activity, model.getTransitAid(), orderType)) {
                return;
            }

            progressCount = 0;
            // Status 0 is what lets onInit pass its early-return check and start a new request.
            model.setCardStatus3(0);
            showPreProgress();
            onInit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        refreshTitle();

        // Reset first so a fresh view starts at 0; a saved bundle overrides it with the count
        // saved by onSaveInstanceState under the same key.
        progressCount = 0;

        if (null != savedInstanceState) {
            progressCount = savedInstanceState.getInt("BUNDLE_TRANSIT_ADD_PROGRESS");
        }

        rootView = inflater.inflate(R.layout.transit_card_fragment_process, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        WpLogger.logVerbose(TAG, "onDestroy");
        // Stopping here shuts down the executor thread when the fragment is destroyed.
        stopProgress();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        WpLogger.logVerbose(TAG, "onSaveInstanceState");
        outState.putInt("BUNDLE_TRANSIT_ADD_PROGRESS", progressCount);
        super.onSaveInstanceState(outState);
    }
}
