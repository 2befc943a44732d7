package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ActivityRegistry;
import unnamed.BmsConfig;
import unnamed.FeatureFlags;

/**
 * GetBmsStatusCommand from its start in the app: card registration opens while the BIN table
 * versions the app holds differ from those the pay framework last took, so it asks the framework
 * for its BIN table status (GET_BMS_STATUS) and keeps the versions the framework reports.
 */
@RunWith(RobolectricTestRunner.class)
public class GetBmsStatusCommandTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void registrationTakesTheFrameworksBinTableVersions() throws Exception {
        PhoneStandIns.setUpProvisionedPhone();
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL")));
        BmsConfig.setCountryVersion("3");
        BmsConfig.setLocalVersion("5");
        BmsConfig.setServerAppBinVersion("2");
        BmsConfig.setServerPfBinVersion("5");

        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ActivityRegistry.getInstance().registrationActivityClass);
        assertNotNull(app.getPackageManager().resolveActivity(start, 0));
        Robolectric.buildActivity(RegistrationActivity.class, start).setup();
        PhoneStandIns.settle();

        // BMS is off in this phone's pay framework: it reports no versions ("-1"), kept as "".
        assertEquals("", BmsConfig.getCountryVersion());
        assertEquals("", BmsConfig.getLocalVersion());
    }
}
