/*
 * Provisions a phone with country ISO "ES", turns on BMS in the framework config and the global
 * BMS feature flag, and sets the app's BIN versions to 3 and 5 before opening registration. The
 * stub server's recorded requests show the download of the LOCAL table. The framework's
 * BinAttributeManager versions, its local file and BmsConfig's server versions show that the
 * update was applied. The same registration screen then gets past the scanner, and a typed prefix
 * is matched against the downloaded ranges.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;
import com.samsung.android.spaycf.core.BinAttributeManager;
import com.samsung.android.spaycf.core.ConfigurationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubRequest;
import stubserver.StubServer;
import unnamed.ActivityRegistry;
import unnamed.BmsConfig;
import unnamed.FeatureFlags;
import unnamed.PropertyStore2;

/**
 * UpdateBinAttributeCommand from its start in the app: card registration opens holding BIN table
 * versions that the pay framework has not taken yet (RegistrationActivity.checkBmsVersions), so
 * BinTableManager has the framework download those tables from the BIN management server; a card
 * number typed next is matched by a range that came from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateBinAttributeCommandTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void registrationDownloadsTheBinTablesAndATypedNumberMatchesTheirRange() throws Exception {
        PhoneStandIns.setUpProvisionedPhone();
        // "ES" is the value that the LOCAL download request is later expected to carry as
        // countryIso.
        PropertyStore2.getInstance().setPROVEDCountryISO("214", "01", "ES");
        WatchCards.awaitFirstSync();
        WatchCards.watch().setLocked(true);
        // BMS is on in the pay framework, as provisioning's end leaves it (ProvDoneFragment).
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationManager.getInstance(app).setConfig("CONFIG_ENABLE_BMS", "TRUE");
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL")));
        // These app-side versions, country 3 and local 5, are expected to reach the framework:
        // later checks read COUNTRY_TEMPLATE as 3 and LOCAL as 5.
        BmsConfig.setCountryVersion("3");
        BmsConfig.setLocalVersion("5");

        Intent start = new Intent(app, ActivityRegistry.getInstance().registrationActivityClass);
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, start).setup().get();
        PhoneStandIns.settle();

        StubRequest local = null;
        // Only requests to bms/v1/bins with type LOCAL count, and if there are several, the last
        // one recorded is kept.
        for (StubRequest request : StubServer.current().requests()) {
            if (request.path.equals("bms/v1/bins") && "LOCAL".equals(request.param("type"))) {
                local = request;
            }
        }
        assertNotNull(local);
        // The request carries the app's local version "5" and the country "ES" set earlier.
        assertEquals("5", local.param("version"));
        assertEquals("ES", local.param("countryIso"));
        assertEquals("3", BinAttributeManager.VERSION.COUNTRY_TEMPLATE);
        assertEquals("5", BinAttributeManager.VERSION.LOCAL);
        // A non-empty file at LOCAL_FILE_PATH shows that the table content was written, not only
        // the version numbers.
        assertTrue(new File(BinAttributeManager.BIN_FILE.LOCAL_FILE_PATH).length() > 0);
        // After the update, the server app version is 3 and the framework version is 5, matching
        // the country and local versions set earlier in this run.
        assertEquals("3", BmsConfig.getServerAppBinVersion());
        assertEquals("5", BmsConfig.getServerPfBinVersion());

        // As in card entry, answering the scanner with an empty OK result leads to the number
        // fields.
        ShadowActivity.IntentForResult scan = shadowOf(reg).getNextStartedActivityForResult();
        shadowOf(reg).receiveResult(scan.intent, Activity.RESULT_OK, new Intent());
        PhoneStandIns.settle();
        // Only the first two groups, "62710012", are typed; the test expects them to match a
        // server-sent range labelled "MC" with sort order 19.
        type(reg, R.id.edit_card_number1, "6271");
        type(reg, R.id.edit_card_number2, "0012");
        CardAttributesApp attributes = RegistrationController.getInstance().getCardAttributes();
        assertEquals("MC", attributes.getLabel());
        assertEquals(19, attributes.getSortOrder());
    }

    private static void type(Activity reg, int id, String text) throws InterruptedException {
        EditText field = reg.findViewById(id);
        field.requestFocus();
        field.setText(text);
        PhoneStandIns.settle();
    }
}
