/*
 * Shows a help screen whose picture follows the watch's button-position setting and whose text
 * names the app. The image and text are set in onResume, not onCreate, so they are refreshed each
 * time the screen comes back. Closing the screen clears the guide flag kept by ResultNotifier.
 */
package com.samsung.android.samsungpay.gear.app;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;

import unnamed.AppLog;
import unnamed.ResultNotifier;

public class GuideAppActivity extends SpayBaseActivity {
    public static final String TAG = GuideAppActivity.class.getSimpleName();

    @Override
    public boolean shouldFinishOnStop() {
        return false;
    }

    @Override
    public boolean ignoreAppStatusCheck() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_app);
    }

    @Override
    public void onDestroy() {
        // Resets the guide flag before the base class tears down; nothing in this class sets the
        // flag to true.
        ResultNotifier.setGuideActive(false);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The global setting falls back to 1 when it is absent, which picks the back-key picture.
        // Any value other than 0 or 1 leaves the image that the layout already holds.
        int buttonPosition = Settings.Global.getInt(getContentResolver(),
                "setting_watch_device_button_position", 1);
        AppLog.debug(TAG, "onCreate buttonPosition" +
                " - " + buttonPosition);

        ImageView guideImage = (ImageView) findViewById(R.id.guide_app_image);
        if (buttonPosition == 0) {
            guideImage.setImageResource(R.drawable.pay_payment_help_img_left);
        } else if (buttonPosition == 1) {
            guideImage.setImageResource(R.drawable.pay_payment_help_img_backkey);
        }

        // Each resume enables the scroll container and gives it focus again.
        ScrollView parentScrollView = (ScrollView) findViewById(R.id.parent_view);
        parentScrollView.setEnabled(true);
        parentScrollView.requestFocus();

        TextView guideText = (TextView) findViewById(R.id.guide_text);
        // The app name is passed in as the format argument of the press-and-hold string.
        guideText.setText(getString(R.string.press_and_hold_back_key,
                getString(R.string.app_name)));
    }
}
