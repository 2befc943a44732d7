package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.database.manager.UserProfileInfoManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.UserProfileInfoVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The billing address step of card registration (the step card entry hands over to when the
 * card's range asks for an address): Save keeps the address in the user's pending profile, which
 * the enrolment's success writes.
 */
@RunWith(RobolectricTestRunner.class)
public class RegMyInfoFragmentTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpProvisionedPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aBillingAddressInAnotherCountryKeepsItsPostcode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse("DE".equalsIgnoreCase(ServiceUtil.getCountryIso(app)));
        // What Save cached from the form (cacheFieldValues): an address in Germany.
        RegMyInfoFragment info = new RegMyInfoFragment();
        info.citySupported = true;
        info.postcodeSupported = true;
        info.savedAddressMain = "Unter den Linden 1";
        info.savedAddressSub = "";
        info.savedCity = "Berlin";
        info.savedPostcode = "10117";
        info.savedCountryIso = "DE";
        info.saveToProfile();

        UserProfileInfoVO profile = UserProfileInfoManager.getInstance(app).getPendingProfile();
        assertEquals("DE", profile.mailingCountry);
        assertEquals("10117", profile.mailingZipcode);
    }
}
