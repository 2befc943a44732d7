package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.RadioGroup;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CommonPreferences;
import unnamed.PropertyStore2;
import unnamed.ProvedCountryInfo;

/**
 * Provisioning's multi-country branch, confirmed: the country chosen from those the server offers
 * becomes the phone's proved country, with the network country code that the country table
 * (asset csc_iso.txt) gives for it, and is kept as the multi-country choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityMultiCountryOkTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theChosenCountryBecomesTheProvedCountry() throws Exception {
        ProvisioningActivityMultiCountryTest.multiCountryPhoneWithAnAustrianSim();
        ProvisioningRun run = ProvisioningRun.start();
        RadioGroup countries = ProvisioningActivityMultiCountryTest.walkToTheCountryChoice(run);
        countries.check(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        PhoneStandIns.settle();

        ProvedCountryInfo proved = PropertyStore2.getInstance().getPROVEDCountry();
        assertEquals("DE", proved.countryIso);
        assertEquals("262", proved.mccCode);
        assertEquals("DE", CommonPreferences.getInstance().getSelectedMultiCountry());
        assertFalse(run.walk.isFinishing());
    }
}
