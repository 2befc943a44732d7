package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.database.manager.UserProfileInfoManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.UserProfileInfoVO;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.RegEditCardFragment;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchPeer;
import unnamed.ActivityRegistry;
import unnamed.FeatureFlags;
import unnamed.SpayCommonUtils;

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
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_SUPPORT_BMS_FOR_DISPLAY_PAN_FORMAT")));
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aBillingAddressInAnotherCountryKeepsItsPostcode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse("DE".equalsIgnoreCase(ServiceUtil.getCountryIso(app)));
        RegMyInfoFragment info = openBillingAddress();
        Activity reg = info.getActivity();

        // An address in Germany.
        pickCountry(info, "DE");
        RegistrationActivityTest.type(reg, R.id.my_info_base_addr_main, "Unter den Linden 1");
        RegistrationActivityTest.type(reg, R.id.my_info_base_city, "Berlin");
        RegistrationActivityTest.type(reg, R.id.my_info_base_postcode, "10117");
        assertTrue(reg.findViewById(R.id.save).isEnabled());
        reg.findViewById(R.id.save).performClick();

        UserProfileInfoVO profile = UserProfileInfoManager.getInstance(app).getPendingProfile();
        assertEquals("DE", profile.mailingCountry);
        assertEquals("10117", profile.mailingZipcode);
    }

    /**
     * Card entry, the way RegistrationActivityTest reaches it, with a card whose range asks for a
     * billing address (the card attributes' "selected" flag, which card entry keeps as
     * billing-address-required): Next opens the address step.
     */
    static RegMyInfoFragment openBillingAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ActivityRegistry.getInstance().registrationActivityClass);
        ((WatchPeer) SAAgentV2.getAttachedPeer()).setLocked(true);
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, start).setup().get();
        PhoneStandIns.settle();
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        PhoneStandIns.settle();
        RegistrationActivityTest.typeCard(reg);
        ((RegEditCardFragment) reg.scenarioManager.getCurrentFragment()).getPresenter().cardInfoData.setBillingAddressRequired(true);
        reg.findViewById(R.id.next).performClick();
        PhoneStandIns.settle();
        assertEquals(RegStep.EditMyInfo, reg.scenarioManager.getCurrentStep());
        return (RegMyInfoFragment) reg.scenarioManager.getCurrentFragment();
    }

    /** Picks the country in the country list, as a tap on its entry does. */
    static void pickCountry(RegMyInfoFragment info, String iso) throws Exception {
        info.countrySpinner.setSelection(info.countryAdapter.getPosition(SpayCommonUtils.getCountryNameByCode(iso)));
        PhoneStandIns.settle();
        assertEquals(iso, info.selectedIso);
    }
}
