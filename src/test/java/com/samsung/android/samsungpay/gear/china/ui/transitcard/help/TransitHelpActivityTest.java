/*
 * Builds the transit card screen and calls startHelpView. It then builds the help activity from
 * the intent that screen recorded, checking the resolved activity and the fragment in the card
 * container.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServiceTypeHelper;
import unnamed.TransitHelpFragment;

/** Help from the transit card screen opens the help screen with its usage help. */
@RunWith(RobolectricTestRunner.class)
public class TransitHelpActivityTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
        // Set after setUpFreshPhone, so it is in place before the card screen is built.
        ServiceTypeHelper.setServiceType("SERVICE_TYPE_CN");
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void helpFromTheCardScreenShowsTheUsageHelp() throws Exception {
        TransitInfoActivity info = Robolectric.buildActivity(TransitInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransitInfoActivity.class)).setup().get();
        info.startHelpView();
        // The recorded intent is removed on read, and the help activity is built from it below.
        Intent help = shadowOf(info).getNextStartedActivity();
        assertEquals(TransitHelpActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(help, 0).activityInfo.name);

        TransitHelpActivity screen = Robolectric.buildActivity(TransitHelpActivity.class, help).setup().get();
        PhoneStandIns.settle();
        // findFragmentById gives null when nothing sits in the container, and instanceof then
        // fails the assert.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.transit_card_container) instanceof TransitHelpFragment);
    }
}
