/*
 * Drives provisioning with ProvisioningRun until the walk starts the terms screen, then runs that
 * screen itself from the started intent rather than letting the helper run it. The test backs out
 * of the screen and passes the screen's own result back to the walk, as the platform would for a
 * screen opened for a result. It then checks the stub server's recorded requests and what the walk
 * starts next.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubRequest;
import stubserver.StubServer;

/**
 * Provisioning's terms branch: on the terms screen Next stays off until the terms are agreed to;
 * a user who leaves the screen without agreeing sends no agreement to the server and the walk
 * stops there, and Start opens the terms again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityTermsTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void declinedTermsSendNoAgreementAndStartOpensThemAgain() throws Exception {
        ProvisioningRun run = ProvisioningRun.start();
        Intent terms = run.walkUntil(ProvisioningRun.screen(AcceptSamsungPayTnCActivity.class), 30);
        assertNotNull("the terms screen was not reached", terms);

        // The walk only records the started intent, so building the screen from it gives real
        // views and a real result to inspect.
        AcceptSamsungPayTnCActivity screen =
                Robolectric.buildActivity(AcceptSamsungPayTnCActivity.class, terms).setup().get();
        PhoneStandIns.settle();
        assertFalse(screen.findViewById(R.id.next).isEnabled());
        // Back is pressed with the agree box never ticked.
        screen.getOnBackPressedDispatcher().onBackPressed();
        PhoneStandIns.settle();
        assertTrue(screen.isFinishing());
        shadowOf(run.walk).receiveResult(terms, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        PhoneStandIns.settle();

        assertFalse(serverGot("terms/agree"));
        // Null means the decline started no further screen, so the walk is waiting on the user.
        assertNull(shadowOf(run.walk).getNextStartedActivity());
        run.walk.findViewById(R.id.start_button).performClick();
        assertTrue(ProvisioningRun.screen(AcceptSamsungPayTnCActivity.class)
                .test(shadowOf(run.walk).getNextStartedActivity()));
    }

    /**
     * Scans every request the stub server recorded; matching on the path's end means
     * "v1/terms/agree" counts but "terms/agreement" does not.
     */
    private static boolean serverGot(String suffix) {
        for (StubRequest request : StubServer.current().requests()) {
            if (request.path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
