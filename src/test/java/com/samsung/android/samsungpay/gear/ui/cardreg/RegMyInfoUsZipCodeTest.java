/*
 * Opens the billing address step through the shared helper, picks the United States and checks the
 * keypad class of the postcode field.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;

import android.text.InputType;

import java.util.ArrayList;
import java.util.Collections;

import com.samsung.android.samsungpay.gear.PhoneStandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FeatureFlags;

/**
 * The billing address step for a US address: the ZIP code, digits only, takes the number keypad
 * (countryAttribute.json's postcode softKeypad).
 */
@RunWith(RobolectricTestRunner.class)
public class RegMyInfoUsZipCodeTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpProvisionedPhone();
        // The same single feature flag the other billing address tests set.
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_SUPPORT_BMS_FOR_DISPLAY_PAN_FORMAT")));
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aUsZipCodeTakesTheNumberKeypad() throws Exception {
        RegMyInfoFragment info = RegMyInfoFragmentTest.openBillingAddress();
        RegMyInfoFragmentTest.pickCountry(info, "US");
        // Masking with TYPE_MASK_CLASS keeps only the low class bits, so variation and flag bits
        // don't matter: a signed number field, 0x1002, masks to 0x2, which is TYPE_CLASS_NUMBER.
        assertEquals(InputType.TYPE_CLASS_NUMBER, info.postcodeEdit.getInputType() & InputType.TYPE_MASK_CLASS);
    }
}
