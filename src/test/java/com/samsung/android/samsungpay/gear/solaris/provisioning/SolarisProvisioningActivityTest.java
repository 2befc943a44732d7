package com.samsung.android.samsungpay.gear.solaris.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApplicationStep;
import unnamed.ServiceLocator2;
import unnamed.SolarisPreferences;

/**
 * The card onboarding started fresh through the Solaris module: the onboarding screen reads the
 * bank's partners, asks the bank what it holds for this phone (nothing yet) and shows the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisProvisioningActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void freshOnboardingOpensAtTheTerms() throws InterruptedException {
        SolarisPhone.setUp();
        Intent intent = ServiceLocator2.getSolarisInterface()
                .getIntentForStartSolarisCard(RuntimeEnvironment.getApplication());

        SolarisProvisioningActivity screen = SolarisPhone.open(SolarisProvisioningActivity.class, intent).get();
        PhoneStandIns.settle();

        assertEquals(1, SolarisPhone.requestsTo("GET", "partners"));
        assertEquals(1, SolarisPhone.requestsTo("GET", "existence"));
        assertEquals(ApplicationStep.TNC, SolarisPreferences.getInstance().getCurrentStepForSaLogging());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(ApplicationStep.TNC.getLabel()));
        assertFalse(screen.isFinishing());
    }
}
