package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.widget.RadioGroup;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import unnamed.CommonPreferences;
import unnamed.FeatureFlags;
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
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_ENABLE_MULTI_CSC")));
        StubServer.current().store().multiCountries.addAll(Arrays.asList("DE", "AT"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("at");

        ProvisioningRun run = ProvisioningRun.start();
        RadioGroup countries = null;
        for (int round = 0; round < 30 && countries == null; round++) {
            run.walkUntil(intent -> false, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                countries = dialog.findViewById(R.id.multi_csc_dialog_radio_group);
            }
        }
        assertNotNull("the country choice was not offered", countries);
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
