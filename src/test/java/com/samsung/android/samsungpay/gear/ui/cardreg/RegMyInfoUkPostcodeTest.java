/*
 * Opens the billing address step through the shared helper and picks the United Kingdom. It then
 * types a postcode with letters and a space and checks that the field keeps it as typed.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FeatureFlags;

/**
 * The billing address step for a UK address: the postcode, typed on the text keypad, keeps its
 * letters.
 */
@RunWith(RobolectricTestRunner.class)
public class RegMyInfoUkPostcodeTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpProvisionedPhone();
        // The same single feature flag the other billing address tests set before the step is
        // opened.
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_SUPPORT_BMS_FOR_DISPLAY_PAN_FORMAT")));
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aUkPostcodeKeepsItsLetters() throws Exception {
        RegMyInfoFragment info = RegMyInfoFragmentTest.openBillingAddress();
        RegMyInfoFragmentTest.pickCountry(info, "GB");
        RegistrationActivityTest.type(info.getActivity(), R.id.my_info_base_postcode, "SW1A 2AA");
        // Reads the field itself rather than the saved profile, so any input filtering on the
        // postcode would show here.
        assertEquals("SW1A 2AA", info.postcodeEdit.getText().toString());
    }
}
