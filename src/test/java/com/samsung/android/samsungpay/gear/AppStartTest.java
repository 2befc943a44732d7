/*
 * Checks the launcher's choice of first screen under Robolectric. On a fresh install the
 * Application is SamsungPayApplication, and SpayMainActivity starts ProvisioningActivity with an
 * Intent under "caller.activity", then finishes. When PropertyStore2 marks member pay at
 * STATUS_ACTIVE, the launcher stays open and does not start provisioning. The second test changes
 * shared singleton state and restores it in finally.
 */
package com.samsung.android.samsungpay.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningActivity;

import org.junit.Test;

import unnamed.PropertyStore2;
import unnamed.StatusCodes;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the Application from the manifest, then the launcher, which on a fresh install hands
 * over to provisioning.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallLauncherHandsOverToProvisioning() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SamsungPayApplication);

        ActivityController<SpayMainActivity> launcher =
                Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        // Takes the first activity the launcher started during setup; if it started none, next is
        // null and the test ends with a NullPointerException.
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(ProvisioningActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getParcelableExtra("caller.activity") instanceof Intent);
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void provisionedMemberStaysOnTheLauncher() {
        // The store is a process-wide singleton, which outlives one test under Robolectric.
        int stage = PropertyStore2.getInstance().getStage();
        // Both values are set before setup, so the launcher sees them when it starts.
        PropertyStore2.getInstance().setMemberPay(true);
        PropertyStore2.getInstance().setStage(StatusCodes.STATUS_ACTIVE);
        try {
            ActivityController<SpayMainActivity> launcher =
                    Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

            Intent next = shadowOf(launcher.get()).getNextStartedActivity();
            // Passes when nothing was started, or when something other than provisioning was.
            assertTrue(next == null || !ProvisioningActivity.class.getName().equals(next.getComponent().getClassName()));
            assertFalse(launcher.get().isFinishing());
        } finally {
            // Member pay goes back to false and the stage to its saved value, so later tests in
            // the same process again see a fresh install.
            PropertyStore2.getInstance().setMemberPay(false);
            PropertyStore2.getInstance().setStage(stage);
        }
    }
}
