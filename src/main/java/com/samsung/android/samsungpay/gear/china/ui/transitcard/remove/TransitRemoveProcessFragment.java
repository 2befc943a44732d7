/*
 * Drives the progress screen for removing a transit card. Depending on the view model's order
 * type, it runs either a delete, or a back-up (shift-out) that is followed by a delete when it
 * succeeds. Each operation returns LiveData whose responses go to a matching handler, and the
 * handler swaps the screen between pre-progress, ongoing with a timed progress bar, success,
 * failure with cancel and retry, and two terminal back-up refusals. initViews2 rebuilds the screen
 * from the view model's stored card status, while initViews starts an operation only when that
 * status is 0. The progress counter is static, so every instance shares it until it is reset.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.remove;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.BaseTransitFragment;
import unnamed.ServerError;
import unnamed.TransitCardUtils;
import unnamed.ActivityUtils;
import unnamed.ResourceUtils;
import unnamed.WpLogger;

public class TransitRemoveProcessFragment extends BaseTransitFragment implements View.OnClickListener {
    public static final String LOG_TAG = TransitRemoveProcessFragment.class.getSimpleName();

    public View rootView;
    public CardView cardContainer;
    public ProgressBar preProgressBar;
    public ImageView doneImage;
    public ImageView failImage;
    public TextView contentText;
    public RelativeLayout ongoingView;
    public ProgressBar progressBar;
    public TextView tipText;
    public TextView cancelButton;
    public TextView retryButton;
    public TextView doneButton;
    public View doneView;
    public View failView;

    /**
     * Set only from a successful delete response. It selects the success text and what the done
     * button does; while it is still TRANSIT_CARD_NONE, a done click takes the unbind-and-finish
     * branch.
     */
    public EActionType actionType = EActionType.TRANSIT_CARD_NONE;

    /**
     * Created lazily by startProgressTimer and shut down and nulled by stopProgressTimer, so null
     * means no timer is running.
     */
    public ScheduledExecutorService progressExecutor;
    /**
     * Static, so it is shared across instances. onCreateView sets it to 0 or to the saved bundle
     * value, and stopProgressTimer and a retry reset it to 0.
     */
    public static int progressCounter = 0;

    //last error
    public Throwable lastError;

    /**
     * Fills the name and art from the view model's transit card, then mounts cardView in the card
     * container. With no card, the name stays unset and the art view is still added, without any
     * image request.
     */
    public final void bindCardArt(View cardView) {
        TextView nameView = rootView.findViewById(R.id.transit_process_card_name);
        nameView.setTextColor(ResourceUtils.getColor(activity,
                R.color.transit_card_default_title_color));

        ImageView cardArtImage = cardView.findViewById(R.id.transit_card_art_image);
        TransitCard card = viewModel.getTransitCard();
        if (card != null) {
            nameView.setText(card.getCardName());
            // Glide loads asynchronously and shows the default card drawable until the image
            // arrives.
            Glide.with(activity).load(card.getImageUrl())
                    .placeholder(R.drawable.default_card_cn).into(cardArtImage);
        }
        addCardView(cardView);
    }

    /**
     * All three flags are set, so the button accepts taps and also carries the activated state,
     * which enabling alone would leave off.
     */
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
     * Starts the shift-out flow by raising the selection flag. It then either goes straight to
     * delete when the card already failed a delete, or requests a back-up whose result arrives in
     * handleBackUpResponse.
     */
    public final void observeBackUp() {
        WpLogger.logVerbose(LOG_TAG, "onBackUpCard");
        if (!viewModel.isSelectionFlag()) {
            viewModel.setSelectionFlag(true);
        }

        TransitCard card = viewModel.getTransitCard();
        // A card in DELETE_FAILED state skips the back-up and repeats only the delete step.
        if (card != null && ETransitCardStatus.DELETE_FAILED.getValue() == card.getCardStatus()) {
            observeDelete();
            return;
        }

        // The activity is the lifecycle owner, so the observer stays registered for the activity's
        // lifetime rather than only for this fragment's view.
        viewModel.startBackUpCard().observe(activity, this::handleBackUpResponse);
    }

    /**
     * A null response is treated as a failure and clears the selection flag, as a FAIL status
     * does.
     */
    private void handleBackUpResponse(BaseCardResponse response) {
        if (response == null) {
            viewModel.setSelectionFlag(false);
            showFailState();
            activity.showError(null);
            return;
        }
        switch (response.getStatus()) {
            case SUCCESS:
                // A successful back-up is followed by deleting the card, so a success screen
                // appears only after the delete reports back.
                observeDelete();
                break;
            case FAIL:
                viewModel.setSelectionFlag(false);
                if (response.getThrowable() != null) {
                    lastError = response.getThrowable();
                    // Two server result codes end the flow in a terminal state that offers only a
                    // done button. The status is set to -1 so that initViews2, on rebuild, falls
                    // into its last branch and picks the same state from lastError.
                    if (lastError instanceof ServerError) {
                        ServerError serverError = (ServerError) lastError;
                        //already shifted out
                        if ("10003".equals(serverError.response.resultCode)) {
                            viewModel.setCardStatus2(-1);
                            showShiftOutAlreadyState();
                            return;
                        }
                        //transfer limit
                        if ("10004".equals(serverError.response.resultCode)) {
                            viewModel.setCardStatus2(-1);
                            showTransferLimitState();
                            return;
                        }
                    }
                }
                // Any other failure, including one without a throwable, is stored as FAIL, so a
                // rebuilt screen shows cancel and retry again.
                viewModel.setCardStatus2(ECardStatus.FAIL.getValue());
                showFailState();
                activity.showError(response.getThrowable());
                break;
            default:
                break;
        }
    }

    /**
     * Reached directly for delete orders, after a successful back-up, for a card already in
     * DELETE_FAILED, and when the screen is rebuilt in PROGRESS state.
     */
    public final void observeDelete() {
        WpLogger.logVerbose(LOG_TAG, "onDeleteCard");
        if (!viewModel.isSelectionFlag()) {
            viewModel.setSelectionFlag(true);
        }
        viewModel.startDeleteCard().observe(activity, this::handleDeleteResponse);
    }

    private void handleDeleteResponse(BaseCardResponse response) {
        if (response == null) {
            showFailState();
            lastError = null;
            activity.showError(null);
            viewModel.setSelectionFlag(false);
            return;
        }
        switch (response.getStatus()) {
            case SUCCESS:
                viewModel.setSelectionFlag(false);
                // Stopping the timer also resets the shared counter to 0.
                stopProgressTimer();

                TransitCard card = (TransitCard) response.getData();
                // Without card data, the method returns after the timer stops, and whatever layout
                // was showing stays on screen.
                if (card == null) {
                    WpLogger.logDebug(LOG_TAG, "onDeleteCard, card is null");
                    return;
                }
                // The response's action type decides, here and in onClick, whether this completes
                // a delete or a back-up.
                actionType = response.getActionType();
                WpLogger.logVerbose(LOG_TAG, "onDeleteCard, actionType: " + actionType.name());
                showDeleteSuccess();
                break;
            case FAIL:
                viewModel.setSelectionFlag(false);
                stopProgressTimer();
                showFailState();
                lastError = response.getThrowable();
                activity.showError(lastError);
                break;
            // PROGRESS arrives before the final result. It switches to the ongoing layout and
            // starts the timed progress bar.
            case PROGRESS:
                showOngoingState();
                startProgressTimer();
                break;
            default:
                break;
        }
    }

    /**
     * Used when leaving by home or cancel. Once card detail data succeeds, the detail view opens
     * and this activity finishes; a failure only shows the error and the screen stays.
     */
    public final void observeQueryDetail() {
        viewModel.getCardLiveData().observe(activity, this::handleQueryDetailResponse);
    }

    private void handleQueryDetailResponse(BaseCardResponse response) {
        if (response == null) {
            activity.showError(null);
            return;
        }
        switch (response.getStatus()) {
            case SUCCESS:
                activity.openCardInfoView(EActionType.TRANSIT_CARD_QUERY_DETAIL);
                activity.finish();
                break;
            case FAIL:
                activity.showError(response.getThrowable());
                break;
            default:
                break;
        }
    }

    /**
     * Clears the previous container's children before re-pointing cardContainer at the layout's
     * card view, so rebinding does not stack art views. The container is made visible only when
     * both it and the art view exist.
     */
    public final void addCardView(View cardArtView) {
        if (cardContainer != null) {
            cardContainer.removeAllViews();
        }
        //add card art
        CardView cardArtContainer = rootView.findViewById(R.id.transit_process_card_view);
        cardContainer = cardArtContainer;
        if (cardArtContainer != null && cardArtView != null) {
            cardArtContainer.addView(cardArtView);
            cardContainer.setVisibility(View.VISIBLE);
        }
    }

    //show success
    public void showDeleteSuccess() {
        preProgressBar.setVisibility(View.GONE);

        ongoingView.setVisibility(View.GONE);
        doneImage.setVisibility(View.VISIBLE);
        // The background is replaced on every call, so the cast below relies on
        // transit_complete_anim being an animation-list drawable.
        doneImage.setBackgroundResource(R.drawable.transit_complete_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) doneImage.getBackground();
        // One-shot plays the completion animation once and holds the last frame. start is posted
        // so it runs after the view is attached.
        animationDrawable.setOneShot(true);
        doneImage.post(() -> animationDrawable.start());
        failImage.setVisibility(View.GONE);

        contentText.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);

        // Delete success shows refund text built from the template, and back-up success shows the
        // shift-out text. For any other action type, contentText keeps whatever it held.
        if (EActionType.TRANSIT_CARD_DELETE.equals(actionType)) {
            TransitCardTemplate tmlt = viewModel.getTemplate();
            if (tmlt != null) {
                int refundDuration = tmlt.getRefundDuration();
                // refundDuration both picks the plural form and fills the first placeholder; for
                // example, 1 and 7 select different English forms. The company name and the
                // template's hotline follow it.
                contentText.setText(getResources().getQuantityString(R.plurals
                                .transit_refund_done_information_des_text, refundDuration, refundDuration,
                        activity.getResources().getString(R.string.transit_card_company_heigo), tmlt.getHotLine()));
            }
            doneButton.setText(R.string.next);
        } else if (EActionType.TRANSIT_CARD_BACK_UP.equals(actionType)) {
            contentText.setText(R.string.transit_card_transfer_shiftout_done);
            doneButton.setText(R.string.done);
        }

        failView.setVisibility(View.GONE);
        doneView.setVisibility(View.VISIBLE);
        enableDoneButton();
    }

    //show failed
    public void showFailState() {
        preProgressBar.setVisibility(View.GONE);

        ongoingView.setVisibility(View.GONE);

        doneImage.setVisibility(View.GONE);
        failImage.setVisibility(View.VISIBLE);

        contentText.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);

        doneView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);

        enableCancelButton();
        enableRetryButton();

        // Shows lastError only while the activity is in the foreground, so a screen rebuilt in the
        // background does not pop an error.
        if (activity.isForeground()) {
            activity.showError(lastError);
        }
    }

    //transit: card already shifted out
    public void showShiftOutAlreadyState() {
        preProgressBar.setVisibility(View.GONE);
        ongoingView.setVisibility(View.GONE);
        doneView.setVisibility(View.VISIBLE);
        doneImage.setVisibility(View.GONE);
        failImage.setVisibility(View.VISIBLE);

        contentText.setVisibility(View.VISIBLE);
        // The message template takes one argument, filled with the localized card-kind string.
        contentText.setText(String.format(
                activity.getResources().getString(R.string.transit_card_transfer_shiftout_already),
                activity.getResources().getString(R.string.transit_card_transfer_this_kind_of_card)));
        tipText.setVisibility(View.GONE);

        failView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        // After a back-up failure this flow has not set actionType, so while it is still
        // TRANSIT_CARD_NONE a done click unbinds the view model and finishes.
        doneButton.setText(R.string.done);

        enableDoneButton();
    }

    //transit: over transfer limit
    public void showTransferLimitState() {
        // Same layout as the shift-out refusal, with the transfer-limit message instead.
        preProgressBar.setVisibility(View.GONE);
        ongoingView.setVisibility(View.GONE);
        doneView.setVisibility(View.VISIBLE);
        doneImage.setVisibility(View.GONE);
        failImage.setVisibility(View.VISIBLE);

        contentText.setVisibility(View.VISIBLE);
        contentText.setText(activity.getResources().getString(R.string.transit_card_transfer_limit));
        tipText.setVisibility(View.GONE);

        failView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        doneButton.setText(R.string.done);

        enableDoneButton();
    }

    //pre progress
    public void showPreProgressState() {
        // Only the pre progress bar stays visible; every other element, buttons included, is
        // hidden.
        preProgressBar.setVisibility(View.VISIBLE);

        ongoingView.setVisibility(View.GONE);

        doneImage.setVisibility(View.GONE);
        doneView.setVisibility(View.GONE);

        failView.setVisibility(View.GONE);
        failImage.setVisibility(View.GONE);

        contentText.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);

        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
    }

    //show ongoing
    public void showOngoingState() {
        // INVISIBLE rather than GONE keeps the pre progress bar's space in the layout while the
        // ongoing view is shown.
        preProgressBar.setVisibility(View.INVISIBLE);

        ongoingView.setVisibility(View.VISIBLE);

        doneView.setVisibility(View.GONE);
        doneImage.setVisibility(View.GONE);

        failView.setVisibility(View.GONE);
        failImage.setVisibility(View.GONE);

        contentText.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);

        // The tip follows the order type; any other type leaves the previous tip text in place.
        ETransitOrderType orderType = viewModel.getOrderType2();
        if (ETransitOrderType.ORDER_TYPE_DELETE_CARD.equals(orderType)) {
            tipText.setText(R.string.transit_card_remove);
        } else if (ETransitOrderType.ORDER_TYPE_SHIFT_OUT.equals(orderType)) {
            tipText.setText(R.string.transit_card_transfer_shiftout);
        }

        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
    }

    //progress bar
    public void startProgressTimer() {
        WpLogger.logVerbose(LOG_TAG, "startProgress");
        // An existing executor is reused, so a second call while it is running adds another
        // fixed-rate task to the same thread.
        if (progressExecutor == null) {
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        progressBar.setProgress(progressCounter);
        // Ticks run on the executor's thread every 1500 ms, starting at once. From 0, the counter
        // reaches 95 on the 95th tick, about 141 s in, and the next tick stops the timer.
        progressExecutor.scheduleAtFixedRate(this::updateProgress, 0, 1500,
                TimeUnit.MILLISECONDS);
    }

    public void stopProgressTimer() {
        if (progressExecutor == null) {
            return;
        }
        WpLogger.logVerbose(LOG_TAG, "stopProgress");
        // shutdownNow cancels the repeating task. Nulling the field makes the next start create a
        // fresh executor, because a shut-down one accepts no new tasks.
        progressExecutor.shutdownNow();
        progressExecutor = null;
        progressCounter = 0;
    }

    private void updateProgress() {
        // The cap applies only while the bar is shown; while it is hidden, the counter keeps
        // rising past 95.
        if (progressCounter >= 95 && progressBar.isShown()) {
            stopProgressTimer();
            return;
        }
        // Pre-increment writes the new value, so the first tick moves the bar from 0 to 1.
        progressBar.setProgress(++progressCounter);
    }

    /**
     * Looks up and styles every view and mounts a freshly inflated art view. It then picks the
     * layout from the view model's card status, so a rebuilt fragment shows the state the flow had
     * reached.
     */
    public void initViews2() {
        rootView.findViewById(R.id.transit_process_view).setBackground(
                ResourceUtils.getDrawable(activity, R.color.winset_theme_background_color));

        preProgressBar = rootView.findViewById(R.id.transit_process_pre_progress_bar);
        preProgressBar.setVisibility(View.VISIBLE);

        //done, image + text
        doneImage = rootView.findViewById(R.id.transit_process_done_image);
        failImage = rootView.findViewById(R.id.transit_process_fail_image);
        contentText = rootView.findViewById(R.id.transit_process_content);
        contentText.setTextColor(ResourceUtils.getColor(activity,
                R.color.color_252525_fafafa));

        //progress, image + text + progress bar
        ongoingView = rootView.findViewById(R.id.transit_process_ongoing_view);
        progressBar = rootView.findViewById(R.id.transit_process_progress_bar);
        progressBar.setProgressDrawable(ResourceUtils.getDrawable(activity,
                R.drawable.tw_progress_bar_cn));
        tipText = rootView.findViewById(R.id.transit_process_tip);
        tipText.setTextColor(ResourceUtils.getColor(activity,
                R.color.transit_card_default_content_color));

        //done btn
        doneView = rootView.findViewById(R.id.transit_process_done_view);
        doneButton = rootView.findViewById(R.id.transit_process_done_btn);
        doneButton.setOnClickListener(this);
        doneButton.setTextColor(ResourceUtils.getColor(activity,
                R.color.color_010101_fafafa));

        // fail, cancel + retry
        failView = rootView.findViewById(R.id.transit_process_fail_view);
        cancelButton = rootView.findViewById(R.id.transit_process_cancel_btn);
        cancelButton.setOnClickListener(this);
        cancelButton.setTextColor(ResourceUtils.getColor(activity,
                R.color.transit_bottom_button_text_color_selector));
        retryButton = rootView.findViewById(R.id.transit_process_retry_btn);
        retryButton.setOnClickListener(this);
        retryButton.setTextColor(ResourceUtils.getColor(activity,
                R.color.transit_bottom_button_text_color_selector));

        // Inflated with no parent so addCardView can attach it to the card container.
        View artView = activity.getLayoutInflater()
                .inflate(R.layout.transit_card_art_view, null);
        bindCardArt(artView);

        //update delete card state here
        int cardStatus = viewModel != null ? viewModel.getCardStatus() : 0;
        if (cardStatus == 0) {
            showPreProgressState();
        } else if (ECardStatus.PROGRESS.getValue() == cardStatus) {
            showOngoingState();
            startProgressTimer();
            observeDelete();
        } else if (ECardStatus.SUCCESS.getValue() == cardStatus) {
            showDeleteSuccess();
        } else if (ECardStatus.FAIL.getValue() == cardStatus) {
            showFailState();
        } else {
            // Any other status, such as the -1 set for the two refusals, is resolved from
            // lastError. Without a matching ServerError nothing changes, and the pre progress bar
            // made visible above stays.
            if (lastError != null && lastError instanceof ServerError) {
                ServerError serverError = (ServerError) lastError;
                //already shifted out
                if ("10003".equals(serverError.response.resultCode)) {
                    showShiftOutAlreadyState();
                    return;
                }
                //transfer limit
                if ("10004".equals(serverError.response.resultCode)) {
                    showTransferLimitState();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
       // Home and cancel both leave through observeQueryDetail, which closes the screen only after
       // card details load.
       if (R.id.home == id
                || R.id.transit_process_cancel_btn == id) {
            observeQueryDetail();
        } else if (R.id.transit_process_done_btn == id) {
            if (EActionType.TRANSIT_CARD_DELETE.equals(actionType)) {
                //move to done page
                activity.showStep(TransitRemoveActivity.TransitRemoveStep.TRANSIT_REMOVE_DONE);
            } else if (EActionType.TRANSIT_CARD_BACK_UP.equals(actionType)) {
                //move to detail page
               activity.openCardInfoView(EActionType.TRANSIT_CARD_QUERY_DETAIL);
               activity.finish();
            } else {
                WpLogger.logDebug(LOG_TAG, "onClick, invalid actionType: " + actionType.name());
                // Any other action type, including the initial TRANSIT_CARD_NONE, unbinds the view
                // model before finishing.
                viewModel.unbind();
                activity.finish();
            }
        } else if (R.id.transit_process_retry_btn == id) {
            // Retry needs both a data and a Bluetooth connection. Each check shows its own popup
            // when it fails, and the Bluetooth check runs only if the data check passed.
            if (!ActivityUtils.checkDataConnectionWithPopup(activity) ||
                    !ActivityUtils.checkBTConnectionWithPopup(activity)) {
                WpLogger.logDebug(LOG_TAG, "no network or BT connection with popup");
                return;
            }
            //retry
            ETransitOrderType orderType = viewModel.getOrderType2();
            // A null order type is let through so initViews can report it. A blocked order, as
            // TransitCardUtils decides, leaves the fail screen as it is.
            if (orderType == null || !TransitCardUtils.isOrderBlocked(activity,
                    viewModel.getTransitAid(), orderType)) {
                //re-start
                progressCounter = 0;
                // Resetting the status to 0 is what lets initViews start the operation again,
                // since it returns early for any other status.
                viewModel.setCardStatus2(0);
                showPreProgressState();
                initViews();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WpLogger.logVerbose(LOG_TAG, "onCreateView");
        finishIfAlive();
        //restore state
        progressCounter = 0;
        if (savedInstanceState != null) {
            progressCounter = savedInstanceState.getInt("BUNDLE_TRANSIT_DELETE_PROGRESS");
        }
        // rootView must be assigned before initViews2, because every lookup there goes through it.
        rootView = inflater.inflate(R.layout.transit_card_fragment_process, container, false);
        initViews2();
        return rootView;
    }

    @Override
    public void onDestroy() {
        WpLogger.logVerbose(LOG_TAG, "onDestroy");
        // Stops the repeating task so it does not outlive the fragment; this also zeroes the
        // shared counter.
        stopProgressTimer();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        WpLogger.logVerbose(LOG_TAG, "onSaveInstanceState");
        // The key must match the one onCreateView reads, so the bar position is restored after
        // recreation.
        outState.putInt("BUNDLE_TRANSIT_DELETE_PROGRESS", progressCounter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts the flow only when the card status is 0, so a screen rebuilt mid-operation is not
     * restarted here. Delete orders go to observeDelete and shift-out orders go to observeBackUp.
     */
    @Override
    public void initViews() {
        if (viewModel == null) {
            WpLogger.logDebug(LOG_TAG, "subscribeToModel, model is null");
            activity.finish();
            return;
        }

        int state = viewModel.getCardStatus();
        if (state != 0) {
            return;
        }

        ETransitOrderType orderType = viewModel.getOrderType2();
        // A missing or unrecognised order type shows the error dialog instead of starting
        // anything.
        if (orderType == null) {
            WpLogger.logDebug(LOG_TAG, "subscribeToModel, order type is null");
            activity.showErrorDialog(null, true);
            return;
        }

        if (ETransitOrderType.ORDER_TYPE_DELETE_CARD.equals(orderType)) {
            observeDelete();
        } else if (ETransitOrderType.ORDER_TYPE_SHIFT_OUT.equals(orderType)) {
            observeBackUp();
        } else {
            WpLogger.logDebug(LOG_TAG, "invalid order type: " + orderType);
            activity.showErrorDialog(null, true);
        }
    }
}
