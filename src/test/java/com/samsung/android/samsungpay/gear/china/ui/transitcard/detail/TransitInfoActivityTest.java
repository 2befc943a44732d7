/*
 * Opens the transit card screen and calls the transit card service's add callback. It then polls
 * the application for the relaunch intent and builds a second screen from it, checking that this
 * screen starts TransitAddActivity and finishes.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.TransitAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.ServiceLocator2;
import unnamed.ServiceTypeHelper;

/**
 * The watch asks to add a transit card while the card screen is open: the screen's receiver opens
 * it again with the add action, and it hands over to the add-card flow.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitInfoActivityTest {
    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        PhoneStandIns.setUpFreshPhone();
        // Set after setUpFreshPhone, before the screen is built.
        ServiceTypeHelper.setServiceType("SERVICE_TYPE_CN");
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void addRequestFromTheWatchReachesTheAddFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(TransitInfoActivity.class, new Intent(app, TransitInfoActivity.class)).setup();
        PhoneStandIns.settle();

        // Calls the add callback directly, as the watch's request would. Its effect shows only as
        // a started activity recorded on the application.
        ServiceLocator2.getTransitCardService().onAddCard();
        Intent again = null;
        // Settles and reads up to 20 times and stops at the first intent, since the relaunch may
        // need more than one settle to appear. If none comes in 20 rounds, assertNotNull fails.
        for (int i = 0; i < 20 && again == null; i++) {
            PhoneStandIns.settle();
            again = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(again);
        assertEquals("com.samsung.android.samsungpay.gear.china.ACTION_ADD_TRANSIT_CARD", again.getAction());

        // The second instance acts on the add action during setup: its next started intent is the
        // add flow, and it finishes itself.
        TransitInfoActivity screen = Robolectric.buildActivity(TransitInfoActivity.class, again).setup().get();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransitAddActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
