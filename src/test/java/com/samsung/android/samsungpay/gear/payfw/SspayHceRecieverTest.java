/*
 * Checks that the RF field broadcasts drive the HCE session only once the framework has been
 * initialized. A field-on broadcast sent before initialize must leave ShadowSspayImpl.hceSession
 * false. After initialize reports SSPAY_ERROR_NONE, field-on sets the flag and field-off clears
 * it. Each step idles the main looper, where the receiver and the queued framework start run.
 */
package com.samsung.android.samsungpay.gear.payfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The NFC controller's RF field broadcasts open and close the framework's HCE session, once the
 * framework is up; before that they do not reach the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class SspayHceRecieverTest {

    @Test
    public void rfFieldOnAndOffOpenAndCloseTheSession() throws Exception {
        Context app = WatchHost.setUp();
        app.sendBroadcast(new Intent(SspayHceReciever.RF_FIELD_ON_DETECTED));
        // Idling delivers the broadcast to the receiver; without it the false flag below would
        // hold whether or not the broadcast was ignored.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowSspayImpl.hceSession);

        List<Integer> results = new ArrayList<>();
        Sspay.getInstance().initialize(new IInitializationCallback.Stub() {
            @Override
            public void onComplete(int errorCode) {
                results.add(errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback with the success code shows that the start finished before the next
        // broadcast is sent.
        assertEquals(List.of(SspayErrorE.SSPAY_ERROR_NONE.getValue()), results);

        app.sendBroadcast(new Intent(SspayHceReciever.RF_FIELD_ON_DETECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowSspayImpl.hceSession);
        app.sendBroadcast(new Intent(SspayHceReciever.RF_FIELD_OFF_DETECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowSspayImpl.hceSession);
    }
}
