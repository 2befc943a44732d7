package com.samsung.android.samsungpay.gear.payfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework's start is shared: callers that come while it starts are told together, it stays
 * up until the last of them leaves, calls before it is up or after it is down are refused, and a
 * later start brings it up again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class SspayTest {
    private final List<Integer> told = new ArrayList<>();

    @Test
    public void theFrameworkStaysUpUntilItsLastClientLeaves() throws Exception {
        WatchHost.setUp();
        Sspay sspay = Sspay.getInstance();
        int notUp = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        assertEquals(notUp, sspay.startPay(1L, 0));
        assertEquals(notUp, sspay.deinitialize());

        sspay.initialize(callback());
        sspay.initialize(callback()); // while the first start is still queued
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, 0), told);

        assertEquals(0, sspay.deinitialize());
        assertTrue(ShadowSspayImpl.initialized);
        assertEquals(0, sspay.deinitialize());
        assertFalse(ShadowSspayImpl.initialized);
        assertEquals(notUp, sspay.onHceActivated());

        sspay.initialize(callback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, 0, 0), told);
        assertTrue(ShadowSspayImpl.initialized);
    }

    private IInitializationCallback callback() {
        return new IInitializationCallback.Stub() {
            @Override
            public void onComplete(int errorCode) {
                told.add(errorCode);
            }
        };
    }
}
