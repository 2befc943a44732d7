/*
 * One test follows an add request from the watch through AccessCardInfoActivity. It opens the
 * screen, clears the starts made while opening, then calls onAddCard on the access card service.
 * The single start that follows is checked for its action and target. The screen is then built
 * again from that recorded intent, which should start AccessCardAddActivity and leave the second
 * instance finishing.
 */
package com.samsung.android.samsungpay.gear.china.ui.accesscard.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.add.AccessCardAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServiceLocator2;
import unnamed.ServiceTypeHelper;

/**
 * The watch asks to add a door card while the access card screen is open: the screen's receiver
 * opens it again with the add action, and it hands over to the add screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCardInfoActivityTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
        // The China service type is set before the screen is built, so the screen and the access
        // card service see it from the start.
        ServiceTypeHelper.setServiceType("SERVICE_TYPE_CN");
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void addRequestFromTheWatchReachesTheAddScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AccessCardInfoActivity.class, new Intent(app, AccessCardInfoActivity.class)).setup();
        // Startup work is allowed to finish before the recorded starts are cleared, so none of it
        // leaks into the check below.
        PhoneStandIns.settle();
        // After this clear, the next recorded start can only come from onAddCard.
        shadowOf(app).clearNextStartedActivities();

        ServiceLocator2.getAccessCardService().onAddCard();
        PhoneStandIns.settle();
        // This is the start the screen's receiver made; it is recorded, not launched, and is
        // opened by hand at the build step below.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertNotNull(again);
        assertEquals("com.samsung.android.samsungpay.gear.china.ACTION_ADD_ACCESS_CARD", again.getAction());
        assertEquals(AccessCardInfoActivity.class.getName(), again.getComponent().getClassName());

        AccessCardInfoActivity screen = Robolectric.buildActivity(AccessCardInfoActivity.class, again).setup().get();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccessCardAddActivity.class.getName(), add.getComponent().getClassName());
        // Finishing shows the screen hands over to the add screen instead of staying beneath it.
        assertTrue(screen.isFinishing());
    }
}
