/*
 * Shows customer-service details for the selected transit card template and a link to its terms.
 * onCreateView fills the hotline and the available-service text from the model's selected
 * template, passes the hotline to TtsLinkHelper, and styles the terms link. Tapping the link
 * checks only the data connection before switching the flow to the terms step.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.R;

import unnamed.ActivityUtils;
import unnamed.TtsLinkHelper;
import unnamed.WpLogger;

/**
 * Customer service fragment for transit card issue.
 */
public class TransitCardServiceFragment extends TransitIssueBaseFragment implements View.OnClickListener {
    public static final String TAG = TransitCardServiceFragment.class.getSimpleName();

    /**
     * ORs the underline flag into the existing paint flags so other flags on the view are kept.
     */
    public final void setupTncLink(TextView tncLinkView) {
        tncLinkView.getPaint().setFlags(tncLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tncLinkView.getPaint().setAntiAlias(true);
        tncLinkView.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View view) {
        if (R.id.transit_card_cs_tnc_link == view.getId()) {
            // Unlike the city step, only the data connection is checked here, not Bluetooth.
            if (!ActivityUtils.checkDataConnectionWithPopup(activity)) {
                WpLogger.logDebug(TAG, "no network with popup");
                return;
            }

            activity.switchFragment(TransitAddActivity.TransitAddStep.TRANSIT_ISSUE_TNC);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        refreshTitle();

        View rootView = inflater.inflate(R.layout.transit_card_fragment_cs, container, false);

        TextView hotlineView = rootView.findViewById(R.id.transit_card_cs_hotline);
        // The selected template is read twice in this method and both reads dereference it
        // directly, so a template must already be selected when this fragment is created.
        String hotline = model.getSelectedTemplate().getHotLine();
        hotlineView.setText(hotline);

        new TtsLinkHelper(hotlineView, 3).setTarget(hotline);

        TextView tncLinkView = rootView.findViewById(R.id.transit_card_cs_tnc_link);
        setupTncLink(tncLinkView);

        TextView topUpServiceView = rootView.findViewById(R.id.transit_card_cs_available_service);
        topUpServiceView.setText(model.getSelectedTemplate().getAppRange());

        return rootView;
    }
}
