package com.samsung.android.samsungpay.gear.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.TransitAddActivityTest;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment.TransitOnlinePayActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PayResult;

/**
 * The order of a transit card paid with WeChat Pay: WeChat hands its answer to the app's payment
 * callback, which passes its result code on to the pay screen, and the pay screen reads it as the
 * order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @Before
    public void setUp() {
        // The home screen reads its display (the tile cutout), as on a device.
        System.setProperty("robolectric.createActivityContexts", "true");
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void weChatsAnswerReachesThePayScreenAsTheOrderPaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransitOnlinePayActivity payScreen =
                TransitAddActivityTest.payScreen(shadowOf(TransitAddActivityTest.addScreen()).getNextStartedActivity());
        // WeChat Pay (the card's second channel), then Pay: the order is placed for WeChat Pay (its
        // pay request finds no WeChat app here, whose signature the SDK checks).
        ListView methods = payScreen.findViewById(R.id.transit_pay_method_listview);
        methods.getAdapter().getView(1, null, methods).findViewById(R.id.third_party_pay_method_radio_button).performClick();
        payScreen.findViewById(R.id.transit_payment_button).performClick();
        PhoneStandIns.settle();

        // WeChat opens the app's payment callback with its answer to the pay request: paid.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        Bundle answer = new Bundle();
        paid.toBundle(answer);
        Intent callback = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXPayEntryActivity")
                .putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", com.tencent.mm.opensdk.constants.Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.b.a(null, com.tencent.mm.opensdk.constants.Build.SDK_INT, "com.tencent.mm"));
        assertEquals(WXPayEntryActivity.class.getName(), app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, callback).setup().get();
        assertTrue(entry.isFinishing());

        // The pay screen, on top below it, gets the result code as a new intent.
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(TransitOnlinePayActivity.class.getName(), app.getPackageManager().resolveActivity(result, 0).activityInfo.name);
        payScreen.onNewIntent(result);
        PhoneStandIns.settle();
        assertEquals(PayResult.PAY_RESULT_SUCCESS.getCode(), shadowOf(payScreen).getResultCode());
        TransitOrder order = (TransitOrder) shadowOf(payScreen).getResultIntent().getSerializableExtra("EXTRA_TRANSIT_ORDER");
        assertFalse(order.getOrderNo().isEmpty());
    }
}
