package com.samsung.android.sdk.vas.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.samsung.android.sdk.vas.VasException;
import com.samsung.android.sdk.vas.core.VasListenerController;
import com.samsung.android.sdk.vas.storage.VasPrefManager;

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
import stubserver.StubServer;

/**
 * A VAS log sent by the log SDK: the gzip request reaches the log server, which decodes the log
 * with the device token, and the SDK reports the success.
 */
@RunWith(RobolectricTestRunner.class)
public class LogNetworkHandlerTest {

    @Before
    public void setUp() {
        StubServer.start();
        Robolectric.setupContentProvider(ConfProvider.class, ConfProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void logReachesTheLogServer() throws Exception {
        List<String> results = new ArrayList<>();
        VasListenerController.getInstance().addListener(new VasListenerController.LogListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(VasException e) {
                results.add("fail " + e);
            }
        });

        LogNetworkHandler handler = new LogNetworkHandler(RuntimeEnvironment.getApplication(), false);
        handler.setCommonLogData("wallet_transit", "guid-0123456789", "GB");
        handler.send("appln", "{\"screen\":\"transit_history\"}");
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("[success]", results.toString());
        List<JsonObject> logs = StubServer.current().vasLogs();
        assertEquals(1, logs.size());
        assertEquals("wallet_transit", logs.get(0).get("svc").getAsString());
        assertEquals("appln", logs.get(0).get("type").getAsString());
        assertEquals("transit_history", logs.get(0).getAsJsonObject("data").get("screen").getAsString());
        assertTrue(StubServer.current().requests().get(0).path.startsWith("feedback/pay/v1.0/"));
    }

    @Test
    public void logsWithoutCountryOrOverTodaysQuotaAreNotSent() throws Exception {
        List<String> results = listen();
        LogNetworkHandler handler = new LogNetworkHandler(RuntimeEnvironment.getApplication(), false);
        handler.send("appln", "{\"screen\":\"home\"}");
        assertEquals("[fail 10004]", results.toString());

        // Today's quota (kept from the server's last answer) is smaller than the log.
        VasPrefManager.getInstance(RuntimeEnvironment.getApplication()).putLong("quota", 10L);
        handler.setCommonLogData("wallet_transit", "guid-0123456789", "GB");
        handler.send("appln", "{\"screen\":\"transit_history\"}");
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("[fail 10004, success]", results.toString());
        assertTrue(StubServer.current().requests().isEmpty());
    }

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
