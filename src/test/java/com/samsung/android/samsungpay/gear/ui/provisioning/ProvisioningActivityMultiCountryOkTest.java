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

import stubserver.StubServer;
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
        // The server also offers Luxembourg.
        StubServer.current().store().multiCountries.add("LU");
        ProvisioningRun run = ProvisioningRun.start();
        RadioGroup countries = ProvisioningActivityMultiCountryTest.walkToTheCountryChoice(run);
        countries.check(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        PhoneStandIns.settle();

        ProvedCountryInfo proved = PropertyStore2.getInstance().getPROVEDCountry();
        assertEquals("LU", proved.countryIso);
        assertEquals("270", proved.mccCode);
        assertEquals("LU", CommonPreferences.getInstance().getSelectedMultiCountry());
        assertFalse(run.walk.isFinishing());
    }
}
