package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import unnamed.FeatureFlags;

/**
 * Provisioning's multi-country branch: on a phone sold for several countries (the multi-CSC
 * feature), the walk asks the server which countries the device may use and offers them to choose
 * from, the SIM's country preselected; cancelling the choice ends provisioning.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityMultiCountryTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void offeredCountriesAreListedAndCancelEndsProvisioning() throws Exception {
        multiCountryPhoneWithAnAustrianSim();
        ProvisioningRun run = ProvisioningRun.start();
        RadioGroup countries = walkToTheCountryChoice(run);
        assertEquals(2, countries.getChildCount());
        assertEquals(new Locale("", "DE").getDisplayCountry(), ((RadioButton) countries.getChildAt(0)).getText().toString());
        assertEquals(new Locale("", "AT").getDisplayCountry(), ((RadioButton) countries.getChildAt(1)).getText().toString());
        assertEquals(1, countries.getCheckedRadioButtonId());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_neural).performClick();
        PhoneStandIns.settle();
        assertTrue(run.walk.isFinishing());
    }

    /** A multi-CSC phone with a SIM from Austria, whose server offers Germany and Austria. */
    static void multiCountryPhoneWithAnAustrianSim() {
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_ENABLE_MULTI_CSC")));
        StubServer.current().store().multiCountries.addAll(Arrays.asList("DE", "AT"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("at");
    }

    /** Walks provisioning until the country choice shows and returns its list. */
    static RadioGroup walkToTheCountryChoice(ProvisioningRun run) throws Exception {
        RadioGroup countries = null;
        for (int round = 0; round < 30 && countries == null; round++) {
            run.walkUntil(intent -> false, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                countries = dialog.findViewById(R.id.multi_csc_dialog_radio_group);
            }
        }
        assertNotNull("the country choice was not offered", countries);
        return countries;
    }
}
