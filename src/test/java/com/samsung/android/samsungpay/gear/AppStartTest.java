package com.samsung.android.samsungpay.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningActivity;

import org.junit.Test;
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

        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(ProvisioningActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getParcelableExtra("caller.activity") instanceof Intent);
        assertTrue(launcher.get().isFinishing());
    }
}
