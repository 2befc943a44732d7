package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.RequestState;

/**
 * The pay framework's config values (REQUEST_SET_CONFIG / REQUEST_GET_CONFIG): BMS turned on, as
 * the provisioning's done step and the app version check do, is answered and reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigCommandTest {

    /** The answers a config request gets: "ok:" or "fail:" with the command. */
    private static PaymentOperation.ResultListener recording(List<String> heard) {
        return new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(PaymentOperationStatus.EResult r, PaymentOperationStatus.EStatus s, int code, RequestState gsm) {
                heard.add("ok:" + s);
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult r, PaymentOperationStatus.EStatus s, int code, RequestState gsm) {
                heard.add("fail:" + s);
            }
        };
    }

    @Test
    public void configValuesAreKeptAndReadBack() throws Exception {
        PhoneStandIns.setUpFreshPhone();
        try {
            WatchCards.awaitFirstSync();
            PaymentOperation operation = PaymentOperation.getInstance();
            List<String> heard = new ArrayList<>();
            operation.requestSetConfig("CONFIG_ENABLE_BMS", "TRUE", recording(heard));
            PhoneStandIns.settle();
            assertTrue(heard.toString(), heard.contains("ok:REQUEST_SET_CONFIG"));
            assertEquals("TRUE", operation.getConfig("CONFIG_ENABLE_BMS", recording(heard)));
        } finally {
            PhoneStandIns.tearDownFreshPhone();
        }
    }
}
