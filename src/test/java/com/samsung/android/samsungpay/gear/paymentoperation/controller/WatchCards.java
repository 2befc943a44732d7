package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.ArrayList;
import java.util.List;

import standin.watch.WatchPeer;

import unnamed.RequestState;

/** Set-up steps of this package's tests: the attached watch, and a listener that keeps the results. */
public final class WatchCards {
    private WatchCards() {
    }

    /**
     * Lets the app and the watch finish their first exchange after the link opens (hello, the
     * payment support check, device info). The app's singletons live for the whole test class, so
     * a class has one test on the phone's stand-ins, and it runs first.
     */
    public static void awaitFirstSync() throws InterruptedException {
        for (int round = 0; round < 6; round++) {
            PhoneStandIns.settle();
            for (String message : watch().receivedMessages()) {
                if (message.contains("\"msg_type\":\"GET_DEVICE_INFO\"")) {
                    // Its answer is taken in on the next pass.
                    PhoneStandIns.settle();
                    return;
                }
            }
        }
        throw new AssertionError("the app and the watch did not finish their first sync");
    }

    public static WatchPeer watch() {
        return (WatchPeer) SAAgentV2.getAttachedPeer();
    }

    /** The app syncs the watch's card list (GET_CARD_LIST) and returns the stored card of the enrollment id. */
    public static CardInfoVO syncCard(String enrollmentId) throws InterruptedException {
        Results results = new Results();
        PaymentOperation.getInstance().getCardList(results);
        PhoneStandIns.settle();
        return SpayCardManager.getInstance().getCardByEnrollmentId(enrollmentId);
    }

    /** What PaymentOperation reported to its caller, as "ok STATUS" / "fail STATUS". */
    static final class Results implements PaymentOperation.ResultListener {
        final List<String> results = new ArrayList<>();

        @Override
        public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code,
                RequestState state) {
            results.add("ok " + status);
        }

        @Override
        public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code,
                RequestState state) {
            results.add("fail " + status);
        }
    }
}
