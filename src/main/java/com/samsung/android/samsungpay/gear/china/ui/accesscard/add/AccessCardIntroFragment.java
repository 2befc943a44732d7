/*
 * Runs the intro step of the access-card add flow: it shows underlined terms and support links,
 * plus an agree checkbox that gates the Get started button, and starts a card sync whose status
 * toggles the host activity's progress dialog. All clicks go through one onClick, which asks the
 * host activity to switch to the support, terms or detect step. The button path first runs several
 * checks in order: the stored card count against the configured limit, data connectivity,
 * Bluetooth connectivity, and whether a service is already running. The fields `activity` and
 * `dataSource` are used as supplied by the base class.
 */
package com.samsung.android.samsungpay.gear.china.ui.accesscard.add;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;

import unnamed.AccessCardBaseFragment;
import unnamed.AccessCardUtils;
import unnamed.ActivityUtils;
import unnamed.WpLogger;

public class AccessCardIntroFragment extends AccessCardBaseFragment implements View.OnClickListener {
    public static final String TAG = AccessCardIntroFragment.class.getSimpleName();

    public Button mGetStartedButton;

    /**
     * Assigns mGetStartedButton, so it must run before anything calls setGetStartedEnabled;
     * onCreateView calls it straight after inflating the layout.
     */
    public final void initView(View rootView) {
        // Make link underlined
        TextView tncLink = rootView.findViewById(R.id.tv_acesss_card_intro_tnc_link);
        setUnderlinedLink(tncLink);

        TextView supportLink = rootView.findViewById(R.id.tv_acesss_card_intro_support_link);
        setUnderlinedLink(supportLink);

        // Set CheckBox Listener
        CheckBox agreeCB = rootView.findViewById(R.id.acesss_card_intro_cb);
        // The box is unchecked before the listener is attached, so this reset fires nothing, and
        // the button is then disabled by hand to match.
        agreeCB.setChecked(false);
        agreeCB.setOnCheckedChangeListener(this::onAgreeCheckedChanged);

        // Set clickable for Get started button
        mGetStartedButton = rootView.findViewById(R.id.acesss_card_intro_get_started_button);
        setGetStartedEnabled(false);
        mGetStartedButton.setOnClickListener(this);
    }

    /**
     * setFlags replaces the paint's existing flags with the underline flag alone rather than
     * adding to them; anti-aliasing is switched back on afterwards, and the view's clicks are
     * routed to onClick.
     */
    public final void setUnderlinedLink(TextView textView) {
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setOnClickListener(this);
    }

    /**
     * Enabled, activated and clickable are kept in step so the button's look and its response to
     * taps always agree.
     */
    public final void setGetStartedEnabled(boolean enabled) {
        mGetStartedButton.setEnabled(enabled);
        mGetStartedButton.setActivated(enabled);
        mGetStartedButton.setClickable(enabled);
    }

    private void onAgreeCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        setGetStartedEnabled(isChecked);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_acesss_card_intro_support_link) {
            activity.updateFragment(AccessCardAddActivity.AccessCardAddStep.ACCESS_CARD_ADD_SUPPORT);

        } else if (viewId == R.id.tv_acesss_card_intro_tnc_link) {
            // The terms step opens only while a data connection exists; otherwise the popup raised
            // by the check is all the user sees.
            if (!ActivityUtils.checkDataConnectionWithPopup(activity)) {
                return;
            }
            activity.updateFragment(AccessCardAddActivity.AccessCardAddStep.ACCESS_CARD_ADD_TNC);

        } else if (viewId == R.id.acesss_card_intro_get_started_button) {
            int configRetryMaxCount = AccessCardUtils.getRetryLimit();
            // Example: if the limit is 5 and 5 cards are already stored, the error dialog opens
            // with 5 formatted into its message, and the flow stops before any connectivity check.
            if (dataSource.getCardCount() >= configRetryMaxCount) {
                ActivityUtils.showErrorDialog(activity,
                        activity.getResources().getString(R.string.access_card_clone_error_title),
                        String.format(
                                activity.getResources().getString(R.string.access_card_error_maximum_count),
                                configRetryMaxCount),
                        (dialog, which) -> dismissErrorDialog(dialog, which));
                return;
            }
            if (!ActivityUtils.checkDataConnectionWithPopup(activity)) {
                return;
            }
            if (!ActivityUtils.checkBTConnectionWithPopup(activity)) {
                return;
            }
            if (dataSource.isServiceRunning()) {
                activity.showToast(getString(R.string.service_unavailable_while_performing_actions));
                return;
            }

            // Disabling the button before switching steps stops a second tap from starting the
            // detect step again.
            setGetStartedEnabled(false);
            activity.updateFragment(AccessCardAddActivity.AccessCardAddStep.ACCESS_CARD_ADD_DETECT);
        }
    }

    /**
     * Dismisses the dialog only when the activity is reported destroyed; otherwise this listener
     * leaves it alone.
     */
    private void dismissErrorDialog(DialogInterface dialog, int which) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            dialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        finishSafely();

        View rootView = inflater.inflate(R.layout.access_card_fragment_intro, container, false);
        initView(rootView);

        return rootView;
    }

    @Override
    public void initData() {
        // Without a data source there is nothing to sync, so the host activity is closed instead.
        if (dataSource == null) {
            WpLogger.logDebug(TAG, "subscribeToModel, model is null");
            activity.finish();
            return;
        }

        // The activity, not this fragment's view, is the lifecycle owner, so updates keep arriving
        // until the activity itself is destroyed.
        dataSource.startSyncCards().observe(activity, this::onIntroResponse);
    }

    private void onIntroResponse(BaseCardResponse response) {
        // A null response hides the progress dialog and shows the error dialog with a null
        // throwable.
        if (response == null) {
            activity.showProgressDialog(false);
            activity.showError(null);
            return;
        }

        switch (response.getStatus()) {
            case PROGRESS:
                activity.showProgressDialog(true);
                break;

            case SUCCESS:
            // Success and failure are handled alike here: the dialog is hidden and no result data
            // is read.
            case FAIL:
                activity.showProgressDialog(false);
                break;

            default:
                break;
        }
    }
}
