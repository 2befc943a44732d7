package com.samsung.android.samsungpay.gear.ui.independent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** "About the watch" with no watch connected: the versions are listed and the screen asks to connect the watch to check for updates. */
@RunWith(RobolectricTestRunner.class)
public class AboutGearActivityTest {

    @Test
    public void withoutTheWatchAsksToConnectItToCheckForUpdates() {
        AboutGearActivity screen = Robolectric.buildActivity(AboutGearActivity.class).setup().get();
        TextView description = screen.findViewById(R.id.aboutgear_update_description);
        String connect = screen.getString(R.string.set_connect_with_bt_to_check_update);
        // The watch does not answer the hello; the screen gives up after its 20-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(connect, description.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.single_update_button).getVisibility());
        assertEquals(AboutGearActivity.UPDATE_APP_TYPES.length, screen.adapter.getItemCount());
    }
}
