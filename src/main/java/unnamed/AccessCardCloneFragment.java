/*
 * Drives the screen shown while an access card is being added. It asks the data source to start
 * adding a card and observes the responses. Based on each response it switches between a progress
 * layout and an error layout with a retry button. The progress bar is time-driven: a single-thread
 * scheduled executor, started by startProgress from onResume and from PROGRESS responses, raises
 * it by one every 600 ms. stopProgress shuts that executor down on pause, success and failure.
 * Progress and the last response status are saved in instance state and restored in onCreateView,
 * where updateView uses them to pick the layout.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Fragment to create / clone card
 */
public class AccessCardCloneFragment extends AccessCardBaseFragment implements View.OnClickListener {

    public static final String TAG = AccessCardCloneFragment.class.getSimpleName();
    /**
     * Keys under which onSaveInstanceState stores cloneProgress and cardStatus for onCreateView to
     * read back.
     */
    private static final String BUNDLE_ACCESS_CARD_CLONE_PROGRESS = "BUNDLE_ACCESS_CARD_CLONE_PROGRESS";
    private static final String BUNDLE_ACCESS_CARD_CLONE_STATE = "BUNDLE_ACCESS_CARD_CLONE_STATE";
    /**
     * Milliseconds between progress ticks; starting from 0, the bar reaches the cap of 95 on the
     * tick at 95 × 600 ms = 57 s.
     */
    private static final long DELAY_UPDATE_PROGRESS = 600L;

    public View rootView;
    public View progressLayout;
    public View errorLayout;
    public Button retryButton;
    public ProgressBar progressBar;
    /**
     * Throwable of the last failed response, passed to the activity's error display; set to null
     * by a null response.
     */
    public Throwable error;
    public ScheduledExecutorService progressExecutor;
    /**
     * Static, so one value is shared by every instance of this fragment; incrementProgress raises
     * it on the executor's thread.
     */
    public static int cloneProgress = 0;
    /**
     * Value of the last response's ECardStatus, or 0 before any response; updateView shows the
     * error layout when it equals the FAIL value.
     */
    public int cardStatus = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logVerbose(TAG, "onCreateView");
        finishSafely();

        // Start from zero unless saved state exists; getInt returns 0 for a missing key.
        cloneProgress = 0;
        cardStatus = 0;
        if (savedInstanceState != null) {
            cloneProgress = savedInstanceState.getInt(BUNDLE_ACCESS_CARD_CLONE_PROGRESS);
            cardStatus = savedInstanceState.getInt(BUNDLE_ACCESS_CARD_CLONE_STATE);
        }

        rootView = inflater.inflate(R.layout.access_card_fragment_clone, container, false);
        // updateView needs rootView to be set, and reads the restored cardStatus to choose which
        // layout to show.
        updateView();

        return rootView;
    }

    @Override
    public void onResume() {
        Logger2.logVerbose(TAG, "onResume");
        super.onResume();

        if (!ActivityUtils.isActivityDestroyed(activity)) {
            // Resumes the ticker from the current cloneProgress, unless the activity is already
            // destroyed.
            startProgress();
        }
    }

    @Override
    public void onPause() {
        Logger2.logVerbose(TAG, "onPause");
        // Stops the ticker so no ticks run while paused; onResume starts it again.
        stopProgress();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger2.logVerbose(TAG, "onSaveInstanceState");
        outState.putInt(BUNDLE_ACCESS_CARD_CLONE_PROGRESS, cloneProgress);
        outState.putInt(BUNDLE_ACCESS_CARD_CLONE_STATE, cardStatus);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // click "try again"
        if (R.id.acesss_card_clone_retry_button == v.getId()) {
            // The Bluetooth check runs only when the data check passes; if either fails, the error
            // layout stays in place.
            if (ActivityUtils.checkDataConnectionWithPopup(activity) &&
                    ActivityUtils.checkBTConnectionWithPopup(activity)) {
                // Reset progress and status so the retried attempt starts from an empty bar and a
                // non-FAIL state.
                cloneProgress = 0;
                cardStatus = 0;
                hideErrorLayout();

                initData();
            } else {
                Logger2.logDebug(TAG, "no network or BT connection with popup");
            }
        }
    }

    /**
     * Subscribe to the add-card result, or finish if there is no model
     */
    @Override
    public void initData() {
        // Without a data source no add request can be made, so the host activity is closed.
        if (dataSource == null) {
            Logger2.logDebug(TAG, "subscribeToModel, model is null");
            activity.finish();
            return;
        }
        observeAddCard();
    }

    /**
     * Add card
     */
    public final void observeAddCard() {
        Logger2.logVerbose(TAG, "onAddCard");
        // Marks the data source as querying; the null and FAIL paths in handleResponse clear the
        // flag again.
        dataSource.setQuerying(true);
        // Each response for this add request is delivered to handleResponse, with the activity as
        // the observing owner.
        dataSource.startAddCard().observe(activity, this::handleResponse);
    }

    /**
     * Handle API response result
     */

    private void handleResponse(BaseCardResponse response) {
        // A null response is handled as a failure that has no throwable.
        if (response == null) {
            error = null;
            activity.showError(error);
            dataSource.setQuerying(false);
            return;
        }

        // Store the status so it survives saved state and drives the layout choice in updateView.
        cardStatus = response.getStatus().getValue();
        switch (response.getStatus()) {
            case PROGRESS: {
                // startProgress first stops any running ticker, so repeated PROGRESS responses
                // never stack tickers; it resumes from the current cloneProgress.
                startProgress();
                break;
            }
            case SUCCESS: {
                stopProgress();
                // Clear any stored blank-card UID once the card has been added.
                if (!TextUtils.isEmpty(AccessCardPreferences.getInstance().getBlankCardUid())) {
                    AccessCardPreferences.getInstance().setBlankCardUid("");
                }
                // The response data is cast to AccessCard; the detail view is opened before this
                // activity finishes.
                activity.startCardInfoView((AccessCard) response.getData(), EActionType.ACCESS_CARD_QUERY_DETAIL);
                activity.finish();
                break;
            }
            case FAIL: {
                stopProgress();
                showErrorLayout();
                error = response.getThrowable();
                final AccessCard card = (AccessCard) response.getData();
                // A card whose status is CANCEL gets the error dialog instead of the plain error
                // display; both paths clear the querying flag.
                if (null != card && EAccessCardStatus.CANCEL.getValue() == card.getCardStatus()) {
                    activity.showErrorDialog(error, true);
                    dataSource.setQuerying(false);
                    return;
                }
                activity.showError(error);
                dataSource.setQuerying(false);
                break;
            }
        }
    }

    /**
     * Initialize views with data
     */
    public void updateView() {
        Logger2.logVerbose(TAG, "updateView");
        rootView.findViewById(R.id.access_card_clone_view).setBackground(ResourceUtils.getDrawable(activity, R.color.winset_theme_background_color));

        retryButton = rootView.findViewById(R.id.acesss_card_clone_retry_button);
        retryButton.setOnClickListener(this);
        progressLayout = rootView.findViewById(R.id.access_card_clone_progress_layout);
        ImageView imageView = rootView.findViewById(R.id.iv_access_card_clone);
        imageView.setImageResource(R.drawable.access_card_clone);

        progressBar = rootView.findViewById(R.id.access_card_clone_progress);
        progressBar.setProgressDrawable(ResourceUtils.getDrawable(activity, R.drawable.tw_progress_bar_cn));
        TextView tipTextView = rootView.findViewById(R.id.access_card_clone_progress_tip);
        // The tip text depends on whether the data source reports a blank card.
        tipTextView.setText(dataSource.isCardBlank() ? R.string.access_card_creating_blank_keycard
                : R.string.access_card_clone_ongoing);
        tipTextView.setTextColor(ResourceUtils.getColor(activity, R.color.access_card_default_content_color));

        errorLayout = rootView.findViewById(R.id.access_card_clone_error_layout);
        TextView errorTextView = rootView.findViewById(R.id.access_card_clone_error_content);
        errorTextView.setText(R.string.access_card_clone_fail);
        errorTextView.setTextColor(ResourceUtils.getColor(activity, R.color.access_card_default_content_color));

        // After a restore with a saved FAIL status the error layout comes back; any other status
        // shows the progress layout.
        if (ECardStatus.FAIL.getValue() == cardStatus) {
            showErrorLayout();
        } else {
            hideErrorLayout();
        }

    }

    /**
     * Show error layout and enable the retry button
     */
    public void showErrorLayout() {
        Logger2.logVerbose(TAG, "showErrorLayout");
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        setRetryEnabled(true);

        // The activity's error display is called only while the activity is in the foreground.
        if (activity.isForeground()) {
            activity.showError(error);
        }
    }

    /**
     * Hide error layout and show the progress layout
     */
    public void hideErrorLayout() {
        Logger2.logVerbose(TAG, "hideErrorLayout");
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        setRetryEnabled(false);
    }

    /**
     * Enabled, activated and clickable are set together, so the button's look and its response to
     * taps change as one.
     */
    public final void setRetryEnabled(boolean enable) {
        retryButton.setEnabled(enable);
        retryButton.setActivated(enable);
        retryButton.setClickable(enable);
    }

    /**
     * Update progress bar by time
     */
    public void startProgress() {
        Logger2.logVerbose(TAG, "startProgress");
        // Shut down any running ticker first, so at most one scheduled task updates the bar.
        stopProgress();
        // After stopProgress the field is always null, so each call creates a new executor here.
        if (progressExecutor == null) {
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        progressBar.setProgress(cloneProgress);
        // The first tick runs at once, then one every DELAY_UPDATE_PROGRESS ms on the executor's
        // own thread.
        progressExecutor.scheduleAtFixedRate(this::incrementProgress, 0, DELAY_UPDATE_PROGRESS,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Stop progress update
     */
    public void stopProgress() {
        if (progressExecutor != null) {
            Logger2.logVerbose(TAG, "stopProgress");
            // shutdownNow cancels the repeating task; a shut-down executor accepts no new tasks,
            // so the field is cleared for startProgress to build a fresh one.
            progressExecutor.shutdownNow();
            progressExecutor = null;
        }
    }

    /**
     * Increment progress
     */
    private void incrementProgress() {
        // The ticker stops itself at 95 only while the bar is shown; while the bar is hidden the
        // value keeps rising past 95. Example: from 94, one tick sets 95 and the next tick stops
        // the executor.
        if ((cloneProgress >= 95) && progressBar.isShown()) {
            stopProgress();
            return;
        }
        progressBar.setProgress(++cloneProgress);
    }

}
