/*
 * Builds the guide screen twice, first with no button position written and then after writing
 * position 0 to global settings. Each time it checks which drawable resource the guide image was
 * loaded from, and the first time it also checks that the guide text names the app.
 */
package com.samsung.android.samsungpay.gear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The guide shows how to open the app from the watch's key: the picture follows the watch's
 * button position setting (back key by default, left key for position 0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class GuideAppActivityTest {

    @Test
    public void guideFollowsTheButtonPosition() {
        Application app = (Application) WatchHost.setUp();
        Intent start = new Intent(app, GuideAppActivity.class);
        // setup() takes the activity through create, start and resume to visible, so the layout
        // and its picture exist before the views are read.
        GuideAppActivity guide = Robolectric.buildActivity(GuideAppActivity.class, start).setup().get();

        ImageView picture = guide.findViewById(R.id.guide_app_image);
        // No position has been written yet, so the back-key picture is expected;
        // getCreatedFromResId gives the resource id the drawable was loaded from.
        assertEquals(R.drawable.pay_payment_help_img_backkey, shadowOf(picture.getDrawable()).getCreatedFromResId());
        String text = ((TextView) guide.findViewById(R.id.guide_text)).getText().toString();
        assertTrue(text, text.contains(app.getString(R.string.app_name)));

        // A fresh activity is built after the write instead of checking the first one again, so
        // the test does not depend on the first screen's picture changing.
        Settings.Global.putInt(app.getContentResolver(), "setting_watch_device_button_position", 0);
        GuideAppActivity left = Robolectric.buildActivity(GuideAppActivity.class, start).setup().get();
        assertEquals(R.drawable.pay_payment_help_img_left, shadowOf(((ImageView) left.findViewById(R.id.guide_app_image)).getDrawable()).getCreatedFromResId());
    }
}
