package com.samsung.android.samsungpay.gear.ui.independent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.FeatureFlags;

/**
 * "About the watch" on a setup for Wear OS watches only: the store is not asked, and the screen
 * still ends its progress once the connected watch has been checked.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutGearActivityWearOsOnlyTest {

    @After
    public void tearDown() {
        CountryISOSelector.sIsKR = CountryISOSelector.Result.UNKNOWN;
        FeatureFlags.setFeatureList(new ArrayList<>());
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theProgressEndsOnceTheConnectedWatchIsChecked() throws InterruptedException {
        ProvisionedPhone.provision();
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_SUPPORT_ONLY_WEAR_OS")));
        CountryISOSelector.sIsKR = CountryISOSelector.Result.TRUE;
        AboutGearActivity screen = Robolectric.buildActivity(AboutGearActivity.class).setup().get();
        PhoneStandIns.settle();

        assertTrue(screen.isGearConnected);
        assertFalse(screen.progressDialog.isShowing());
    }
}
