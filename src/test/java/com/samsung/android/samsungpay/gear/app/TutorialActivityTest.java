/*
 * Builds the tutorial as a signed-in user on a secured device and checks that the pager has two
 * pages. It then polls until the tutorial starts another activity, and checks that this is the
 * card pager and that the notice settings were recorded.
 */
package com.samsung.android.samsungpay.gear.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.cardView.CardActivity;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CardSettings;
import unnamed.ResultNotifier;

/**
 * The pay tutorial shows its pages, asks once for the notice status and runs the payment set-up;
 * once set up, the app status sends the user on to the card pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class TutorialActivityTest {

    @Test
    public void setUpLeadsToTheCardPager() throws Exception {
        Application app = (Application) WatchHost.setUp();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        app.getSharedPreferences(ResultNotifier.PREFS, Context.MODE_PRIVATE).edit().putBoolean(ResultNotifier.KEY_SIGNED_IN, true).commit();
        Intent start = new Intent(app, TutorialActivity.class);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, start).setup().get();
        // The adapter is reached through the pager's view id; its item count is the number of
        // tutorial pages.
        assertEquals(2, ((ViewPager2) tutorial.findViewById(R.id.viewPager)).getAdapter().getItemCount());

        Intent next = null;
        // Polls at most 50 times with 20 ms sleeps, about one second, idling the main looper each
        // round so that work finishing off the main looper can post back. The loop stops as soon
        // as an activity start is seen.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(tutorial).getNextStartedActivity();
        }
        // next is non-null here only if an activity was started within the loop.
        assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());
        // The notice was checked during set-up, and "skipped" is the status left recorded.
        assertEquals(true, CardSettings.getInstance().isNoticeChecked());
        assertEquals("skipped", CardSettings.getInstance().getNoticeStatus());
    }
}
