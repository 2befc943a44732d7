package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PropertyStore2;

/**
 * The how-to-use guide as registration opens it after its last step (RegistrationScenarioManagerBase
 * .goNextView: the guide, cleared to the top, for result 4000): the user pages through the four
 * pages with Next (the third only for some watch models), ticks "don't show again" and presses OK; the guide answers RESULT_OK and the
 * tick is kept, so a later registration ends without it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegGuideActivityTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpProvisionedPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void pagesThenOkAnswersOkAndKeepsTheTick() {
        Intent guide = new Intent(RuntimeEnvironment.getApplication(), RegGuideActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(guide, 0));
        assertFalse(PropertyStore2.getInstance().getSamsungPayGuideCheckBox());
        RegGuideActivity screen = Robolectric.buildActivity(RegGuideActivity.class, guide).setup().get();

        next(screen, R.id.reg_guide_next);
        next(screen, R.id.reg_guide_next);
        // The third page is for SM-R76x/R77x watches only, so this watch's guide goes on to the last.
        assertNull(screen.findViewById(R.id.reg_guide_next));
        next(screen, R.id.reg_guide_check_box);
        next(screen, R.id.reg_guide_ok);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(PropertyStore2.getInstance().getSamsungPayGuideCheckBox());
    }

    private static void next(Activity screen, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View button = screen.findViewById(id);
        assertTrue(button.isShown());
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
