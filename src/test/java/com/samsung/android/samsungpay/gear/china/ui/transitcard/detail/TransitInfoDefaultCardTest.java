package com.samsung.android.samsungpay.gear.china.ui.transitcard.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.CardPreferences;

/**
 * The user makes the transit card the watch's default card on the watch while its card screen is
 * open on the phone: the watch's notice reaches the screen's receiver, which opens the screen again
 * with the sync action, and its default switch turns on. (A class of its own: it needs the
 * provisioned China phone, which TransitInfoActivityTest's set-up does not make.)
 */
@RunWith(RobolectricTestRunner.class)
public class TransitInfoDefaultCardTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void defaultCardChosenOnTheWatchTurnsTheScreensSwitchOn() throws Exception {
        ChinaServices.provisionedChinaPhoneWithTransitCard(ChinaServices.TRANSIT_AID, "88001234");
        Application app = RuntimeEnvironment.getApplication();
        // The card screen as the home tile opens it.
        Intent detail = new Intent(app, TransitInfoActivity.class)
                .putExtra("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_QUERY_DETAIL.getValue());
        ActivityController<TransitInfoActivity> screen = Robolectric.buildActivity(TransitInfoActivity.class, detail).setup();
        ChinaServices.runStarted();
        CompoundButton defaultSwitch = screen.get().findViewById(R.id.transit_card_detail_default);
        assertFalse(defaultSwitch.isChecked());
        shadowOf(app).clearNextStartedActivities();

        ProvisionedPhone.watch().notice("SYNC_DEFAULT_CARD", new JSONObject().put("aid", ChinaServices.TRANSIT_AID)
                .put("cardType", "TRANSIT_CARD").put("cardName", "Lingnan Pass"));
        Intent sync = null;
        for (int i = 0; i < 10 && sync == null; i++) {
            PhoneStandIns.settle();
            sync = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(sync);
        assertEquals("com.samsung.android.samsungpay.gear.china.ACTION_SYNC_DEFAULT_CARD", sync.getAction());
        assertEquals(TransitInfoActivity.class.getName(), app.getPackageManager().resolveActivity(sync, 0).activityInfo.name);
        // The open screen is on top (CLEAR_TOP): it gets the intent between pause and resume.
        screen.pause().newIntent(sync).resume();
        PhoneStandIns.settle();

        assertEquals(ChinaServices.TRANSIT_AID, CardPreferences.getDefaultCard());
        assertTrue(defaultSwitch.isChecked());
    }
}
