/*
 * Adds a clickable privacy-notice link to a TextView when the GDPR feature flag is on. The notice
 * title is formatted into the privacy sentence together with the app name, then located in the
 * result and decorated there with underline, click and color spans. Clicking the link opens the
 * registered web-view activity on the privacy notice.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.ActivityRegistry;
import unnamed.ActivityUtil;
import unnamed.FeatureFlags;
import unnamed.WpLogger;

public class GDPRUtils {
    private static final String TAG = "GDPRUtils";

    /**
     * Does nothing when the flag is off or textView is null. The notice is found with indexOf, so
     * only its first occurrence in the formatted sentence becomes the link; if it is not found,
     * the plain sentence is shown and a warning is logged.
     */
    public static void applyPrivacyNotice(final Activity activity, TextView textView) {
        if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION") && textView != null) {
            String noticeText = activity.getString(R.string.tnc_privacy_notice);
            String privacyText = String.format(activity.getString(R.string.tnc_privacy_text), activity.getString(R.string.app_name), noticeText);
            textView.setVisibility(View.VISIBLE);
            // LinkMovementMethod is what routes touches to a ClickableSpan; without it the link
            // would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            int startIndex = privacyText.indexOf(noticeText);
            int endIndex = noticeText.length() + startIndex;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(privacyText);
            if (startIndex != -1 && endIndex != -1) {
                // Make the privacy notice part of the text an underlined link
                spannableStringBuilder.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The launch is skipped when ActivityUtil reports it blocked for this
                        // activity; the extras select the web-view fragment type, the terms code
                        // and the title.
                        if (!ActivityUtil.isLaunchBlocked(activity)) {
                            Intent intent = new Intent(activity, ActivityRegistry.getInstance().webViewActivity);
                            intent.putExtra("extra_webviews_fragment_type", 7);
                            intent.putExtra("extra_webviews_terms_code", "80");
                            intent.putExtra("extra_webviews_title", activity.getString(R.string.setting_privacy_notice));
                            activity.startActivity(intent);
                        }
                    }
                }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Like the other two spans, this one is exclusive at both ends, so text inserted
                // at either edge of the notice is not styled.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(activity.getColor(R.color.winset_text_primary_color)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableStringBuilder);
            } else {
                textView.setText(privacyText);
                WpLogger.logWarning(TAG, "Privacy Notice text link's start index is -1");
            }
        }
    }
}
