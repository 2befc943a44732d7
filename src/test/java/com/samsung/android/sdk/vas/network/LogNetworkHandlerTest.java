package com.samsung.android.sdk.vas.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EResult;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.sdk.vas.VasException;
import com.samsung.android.sdk.vas.core.VasListenerController;
import com.samsung.android.sdk.vas.storage.VasPrefManager;
import com.samsung.android.sdk.vas.util.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ConfProvider;
import standin.watch.WatchWallet;
import unnamed.RequestState;
import stubserver.StubServer;

/**
 * A VAS log sent by the log SDK: a card status push that the app logs hands its report to the
 * analytics tracker, whose log SDK sends it; the gzip request reaches the log server, which decodes
 * the log with the device token, and the SDK reports the success.
 */
@RunWith(RobolectricTestRunner.class)
public class LogNetworkHandlerTest {

    /**
     * Starts the stub server and registers ConfProvider under its authority before each test; the
     * quota test needs the server too, so it can assert that no request reached it.
     */
    @Before
    public void setUp() {
        StubServer.start();
        Robolectric.setupContentProvider(ConfProvider.class, ConfProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void cardStatusPushLogReachesTheLogServer() throws Exception {
        PhoneStandIns.setUpFreshPhone();
        // Waits until the first watch card sync has finished before the test adds its own card.
        WatchCards.awaitFirstSync();
        // Listening starts before the card flow so that the log's result is recorded.
        List<String> results = listen();
        // The user accepts a pending card's terms; the card turns active, and the card status push
        // (PushEventCardStatusCommand) that tells the user also logs it.
        WatchWallet.Card pending = WatchCards.watch().getWallet().addPendingCard("VISA", "My Visa", "1234");
        // Brings the new pending card to the phone before its terms are accepted.
        WatchCards.syncCard(pending.enrollmentId);
        List<String> accepted = new ArrayList<>();
        PaymentOperation.getInstance().acceptTnc(pending.enrollmentId, true, new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(EResult result, EStatus status, int code, RequestState state) {
                accepted.add("ok");
            }

            @Override
            public void onFail(EResult result, EStatus status, int code, RequestState state) {
                accepted.add("fail " + code);
            }
        });
        // Runs up to 20 settle rounds and stops early once the accept call has answered and the
        // stub server holds a log; the assertions below show which of the two did not arrive.
        for (int i = 0; i < 20 && (accepted.isEmpty() || StubServer.current().vasLogs().isEmpty()); i++) {
            PhoneStandIns.settle();
        }

        assertEquals("[ok]", accepted.toString());
        List<JsonObject> logs = StubServer.current().vasLogs();
        assertEquals(1, logs.size());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), logs.get(0).get("svc").getAsString());
        assertEquals("report", logs.get(0).get("type").getAsString());
        // The sid must be the device id that the SDK derives for this app.
        assertEquals(DeviceInfo.getDeviceIDbySelf(app), logs.get(0).get("sid").getAsString());
        JsonObject data = logs.get(0).getAsJsonObject("data");
        assertEquals(0, data.get("cardState").getAsInt());
        assertEquals("My Visa", data.get("cardName").getAsString());
        // The log's enrollmentId field carries the card's cardId as stored on the phone, not the
        // watch wallet's enrollment id.
        assertEquals(SpayCardManager.getInstance().getCardByEnrollmentId(pending.enrollmentId).cardId,
                data.get("enrollmentId").getAsString());
        assertEquals("[success]", results.toString());
        // Besides the decoded log, at least one request on a feedback/pay/v1.0/ path must have
        // reached the server.
        assertTrue(StubServer.current().requests().stream().anyMatch(r -> r.path.startsWith("feedback/pay/v1.0/")));
    }

    @Test
    public void logsWithoutCountryOrOverTodaysQuotaAreNotSent() throws Exception {
        List<String> results = listen();
        LogNetworkHandler handler = new LogNetworkHandler(RuntimeEnvironment.getApplication(), false);
        // No setCommonLogData has been called yet, so there is no country; the listener already
        // holds fail 10004 when send returns.
        handler.send("appln", "{\"screen\":\"home\"}");
        assertEquals("[fail 10004]", results.toString());

        // Today's quota (kept from the server's last answer) is smaller than the log.
        VasPrefManager.getInstance(RuntimeEnvironment.getApplication()).putLong("quota", 10L);
        // The common data now supplies a country, GB, so only the quota is left to stop the send.
        handler.setCommonLogData("wallet_transit", "guid-0123456789", "GB");
        handler.send("appln", "{\"screen\":\"transit_history\"}");
        // Up to 100 rounds of 50 ms, about five seconds, idling the main looper each time so that
        // results posted there are delivered.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The over-quota log is reported as success although nothing was sent, and the fail from
        // the first send stays first.
        assertEquals("[fail 10004, success]", results.toString());
        assertTrue(StubServer.current().requests().isEmpty());
    }

    /**
     * Each call adds one more listener; the returned list fills in the order in which the SDK
     * calls it.
     */
    private static List<String> listen() {
        List<String> results = new ArrayList<>();
        VasListenerController.getInstance().addListener(new VasListenerController.LogListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(VasException e) {
                results.add("fail " + e.getErrorCode());
            }
        });
        return results;
    }
}
