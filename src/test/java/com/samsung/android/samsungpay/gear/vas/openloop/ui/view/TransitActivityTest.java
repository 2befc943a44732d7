package com.samsung.android.samsungpay.gear.vas.openloop.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.samsung.android.samsungpay.gear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TransitHelper;

/**
 * The home tile's transit item before any transit card was chosen: the open-loop screen opens on
 * its guide, which offers to set up transportation.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitActivityTest {

    @Test
    public void firstOpeningShowsTheSetUpGuide() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = TransitHelper.getTransitIntent(app);
        assertEquals("guide", intent.getStringExtra("goTo"));
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));

        TransitActivity screen = Robolectric.buildActivity(TransitActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Button action = screen.findViewById(R.id.transit_guide_action_button);
        assertNotNull(action);
        assertEquals(screen.getString(R.string.setup_transportation_title), action.getText().toString());
        assertTrue(action.isClickable());
    }
}
