package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.PropertyStore2;
import unnamed.StatusCodes;

/**
 * Provisioning walked to its end on a fresh install, on the stand-ins (servers, watch, watch
 * manager, account app): the launcher hands over to ProvisioningActivity, whose states run one
 * after the other; the user taps Start when it is offered; the screens the states open for a
 * result run too and hand their result back. The eSE data check runs its checks for the China
 * service type only (ESEDataCheckActivity.onStart), and this phone runs as SERVICE_TYPE_US, so its
 * screen stays open: the walk reaches it, and its OK is then handed back as the screen would. At
 * the end the stage is active and the launcher is started again with provisioning.done.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningWalkTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void freshInstallWalksProvisioningToTheEnd() throws InterruptedException {
        ActivityController<SpayMainActivity> launcher =
                Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent provisioning = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(ProvisioningActivity.class.getName(), provisioning.getComponent().getClassName());

        Activity walk = Robolectric.buildActivity(ProvisioningActivity.class, provisioning).setup().get();
        Intent done = null;
        Intent eseCheck = null;
        for (int round = 0; round < 30 && done == null; round++) {
            PhoneStandIns.settle();
            Intent next = shadowOf(walk).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                // Waiting for the user: Start, once the sign-in has enabled it.
                View start = walk.findViewById(R.id.start_button);
                if (start != null && start.isShown() && start.isEnabled()) {
                    start.performClick();
                }
                continue;
            }
            if (SpayMainActivity.class.getName().equals(next.getComponent().getClassName())) {
                done = next;
            } else if (ESEDataCheckActivity.class.getName().equals(next.getComponent().getClassName())) {
                eseCheck = next;
                assertEquals(0, PropertyStore2.getInstance().getStage());
                shadowOf(walk).receiveResult(eseCheck, Activity.RESULT_OK, null);
            } else {
                runForResult(walk, next);
            }
        }

        assertNotNull("the eSE data check was not reached", eseCheck);
        assertEquals(StatusCodes.STATUS_ACTIVE, PropertyStore2.getInstance().getStage());
        assertNotNull("SpayMainActivity was not started again", done);
        assertEquals("provisioning.done", done.getAction());
    }

    /** Runs a screen that a state opened and gives its result back to provisioning. */
    private static void runForResult(Activity walk, Intent intent) throws InterruptedException {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        PhoneStandIns.settle();
        if (screen instanceof AcceptSamsungPayTnCActivity) {
            // The user agrees to all the terms and goes on.
            screen.findViewById(R.id.agree_area_checkbox).performClick();
            screen.findViewById(R.id.next).performClick();
            PhoneStandIns.settle();
        }
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(walk).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }
}
