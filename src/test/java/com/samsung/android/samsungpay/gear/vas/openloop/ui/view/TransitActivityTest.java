package com.samsung.android.samsungpay.gear.vas.openloop.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.vas.TransitTile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The home's transit item (open-loop transit) before any transit card was chosen: the open-loop screen opens on
 * its guide, which offers to set up transportation.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void firstOpeningShowsTheSetUpGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransitTile.provisionUkPhone("F_SUPPORT_OPEN_LOOP_TAPNGO");
        Intent intent = TransitTile.pick(ProvisionedPhone.openHome());
        assertEquals(TransitActivity.class.getName(), intent.getComponent().getClassName());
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
