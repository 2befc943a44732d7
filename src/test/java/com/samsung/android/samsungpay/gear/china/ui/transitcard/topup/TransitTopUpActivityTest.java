package com.samsung.android.samsungpay.gear.china.ui.transitcard.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.TransitAddActivityTest;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment.TransitOnlinePayActivity;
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
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;


/**
 * The watch asks to top up its transit card: the card screen finds the card among the phone's
 * cards, the top-up screen shows the server's top-up prices, Next opens the payment of a top-up
 * order, paid in the UnionPay app; the card screen then tops up the watch's card through the
 * server's APDU session and shows its new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitTopUpActivityTest {
    private static final String AID = ChinaServices.TRANSIT_AID;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void reloadRequestFromTheWatchIsPaidAndLoadedOntoTheWatchsCard() throws Exception {
        ChinaServices.provisionedChinaPhoneWithTransitCard(AID, "88001234");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        // The user let the app draw over other apps, so the watch may open it.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ProvisionedPhone.watch().notice("LAUNCH_APP",
                new JSONObject().put("reason", "cn_reload_transit").put("aid", AID));
        PhoneStandIns.settle();
        Intent reload = shadowOf(app).getNextStartedActivity();
        assertNotNull(reload);
        ActivityController<TransitInfoActivity> infoScreen = Robolectric.buildActivity(TransitInfoActivity.class, reload).setup();
        TransitInfoActivity info = infoScreen.get();
        ChinaServices.runStarted();
        Intent topUp = shadowOf(info).getNextStartedActivity();
        assertNotNull(topUp);
        assertEquals(TransitTopUpActivity.class.getName(),
                app.getPackageManager().resolveActivity(topUp, 0).activityInfo.name);

        TransitTopUpActivity screen = Robolectric.buildActivity(TransitTopUpActivity.class, topUp).setup().get();
        PhoneStandIns.settle();
        screen.findViewById(R.id.transit_next_button).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransitOnlinePayActivity.class.getName(),
                app.getPackageManager().resolveActivity(pay, 0).activityInfo.name);
        assertEquals(2000, ((TransitPrice) pay.getSerializableExtra("EXTRA_TRANSIT_PRICE")).getTopUpAmount());

        // The top-up order is paid in the UnionPay app; the paid order goes back to the card screen.
        TransitOnlinePayActivity payScreen = TransitAddActivityTest.payScreen(pay);
        Intent unionPayApp = TransitAddActivityTest.payInUnionPay(payScreen);
        StubServer.current().china().unionPayPaid(unionPayApp.getStringExtra("tn"));
        shadowOf(payScreen).receiveResult(unionPayApp, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        PhoneStandIns.settle();
        shadowOf(screen).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        PhoneStandIns.settle();
        assertTrue(screen.isFinishing());
        infoScreen.pause().stop();
        shadowOf(info).receiveResult(topUp, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        infoScreen.start().resume();
        PhoneStandIns.settle();

        // The card screen's top-up runs the server's APDU session on the watch's card, then reads
        // the card's detail and its balance from the watch (each a start of the service).
        assertTrue(ChinaServices.runStarted());
        while (ChinaServices.runStarted()) {
            PhoneStandIns.settle();
        }
        assertEquals("¥20.00", ((TextView) info.findViewById(R.id.transit_detail_balance)).getText().toString());
    }
}
