/*
 * Shows the terms and conditions of the template selected in the model. onCreateView requests the
 * terms by the template's term reference and observes the result, which setTncContent renders as
 * HTML. An empty result is reported as an error with no cause and navigates back. updateView only
 * applies theme colors to the views bound in onCreateView.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.WpLogger;
import unnamed.ResourceUtils;

public class TransitTncFragment extends TransitIssueBaseFragment {
    public static final String TAG = TransitTncFragment.class.getSimpleName();

    public LinearLayout tncView;
    public TextView contentView;

    public final void setTncContent(String tncContent) {
        if (TextUtils.isEmpty(tncContent)) {
            this.activity.onError(null);
            this.activity.onBackPressed();
        } else {
            // Flag 0 is Html.FROM_HTML_MODE_LEGACY, which separates block elements with blank
            // lines.
            this.contentView.setText(Html.fromHtml(tncContent, 0));
        }

    }

    /**
     * Needs onCreateView to have run first, since both views are bound there.
     */
    public void updateView() {
        WpLogger.logVerbose(TAG, "updateView");
        this.tncView.setBackground(ResourceUtils.getColorDrawable(this.activity, R.color.winset_theme_background_color));
        this.contentView.setTextColor(ResourceUtils.getColor(this.activity, R.color.transit_card_default_title_color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        this.refreshTitle();
        View contentView = inflater.inflate(R.layout.transit_card_fragment_tnc, container, false);
        this.tncView = contentView.findViewById(R.id.transit_tnc_view);
        this.contentView = contentView.findViewById(R.id.tv_transit_card_tnc_content);
        // Observing with the activity as owner delivers the text only while the activity is at
        // least started.
        this.model.getTermsAndConditions(this.model.getSelectedTemplate().getTermCondition()).observe(this.activity, this::setTncContent);
        return contentView;
    }
}
