/*
 * One test checks the help route from the access card screen. The screen is opened without an
 * action type, and its first recorded start is dropped. startHelpView must then record an intent
 * that the package manager resolves to AccessCardHelpActivity. That activity is built from the
 * intent, and the help screen must be showing AccessCardUseHelpFragment. The China service type is
 * set for every test on a fresh phone.
 */
package com.samsung.android.samsungpay.gear.china.ui.accesscard.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.detail.AccessCardInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccessCardUseHelpFragment;
import unnamed.ServiceTypeHelper;

/** Help from the access card screen, for a card that is not a blank one, shows how to use the card. */
@RunWith(RobolectricTestRunner.class)
public class AccessCardHelpActivityTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
        ServiceTypeHelper.setServiceType("SERVICE_TYPE_CN");
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void helpFromTheCardScreenShowsTheUseHelp() throws Exception {
        AccessCardInfoActivity info = Robolectric.buildActivity(AccessCardInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccessCardInfoActivity.class)).setup().get();
        PhoneStandIns.settle();
        // Drops the start the screen may record while opening, so the next read returns the help
        // intent.
        shadowOf(info).getNextStartedActivity();
        info.startHelpView();
        Intent help = shadowOf(info).getNextStartedActivity();
        // Resolving through the package manager also checks that the manifest declares the help
        // activity for this intent.
        assertEquals(AccessCardHelpActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(help, 0).activityInfo.name);

        AccessCardHelpActivity screen = Robolectric.buildActivity(AccessCardHelpActivity.class, help).setup().get();
        // Pending work is let finish first, so the fragment check sees the fragment the help
        // screen settles on.
        PhoneStandIns.settle();
        assertTrue(screen.getCurrentFragment() instanceof AccessCardUseHelpFragment);
    }
}
