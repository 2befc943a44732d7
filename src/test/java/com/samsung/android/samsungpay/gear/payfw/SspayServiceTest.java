/*
 * Exercises the SspayService binding path used by PayServiceInitializer and PfService, then
 * initializes the framework through the binder it gets and sends a time-change broadcast. The
 * service is built and bound by hand, and its binder is registered with the shadow application so
 * that the bind made by PayServiceInitializer.initialize connects to it. The test then checks the
 * success code, that the framework got the app's files directory, and that one time change
 * arrived.
 */
package com.samsung.android.samsungpay.gear.payfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.PayServiceInitializer;
import unnamed.PfService;

/**
 * The watch app binds the payment framework service (PayServiceInitializer → PfService); a client
 * initializes the framework through the binder it got, and system time changes reach the framework.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class SspayServiceTest {

    @Test
    public void boundServiceStartsTheFrameworkAndForwardsTimeChanges() throws Exception {
        Context context = WatchHost.setUp();
        Application app = (Application) context;
        // The bind PfService makes, resolved through the manifest.
        Intent bind = new Intent(app, SspayService.class);
        assertNotNull(app.getPackageManager().resolveService(bind, 0));
        SspayService service = Robolectric.buildService(SspayService.class, bind).create().get();
        IBinder binder = service.onBind(bind);
        // This must run before PayServiceInitializer.initialize below; otherwise its bind would
        // not be answered with this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SspayService.class), binder);

        PayServiceInitializer.initialize();
        // The connection is delivered on the main looper, so the looper is idled before
        // isConnected is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PfService.getConnection().isConnected());

        List<Integer> results = new ArrayList<>();
        PfService.getConnection().getService().initialize(new IInitializationCallback.Stub() {
            @Override
            public void onComplete(int errorCode) {
                results.add(errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(SspayErrorE.SSPAY_ERROR_NONE.getValue()), results);
        assertEquals(app.getFilesDir().toString(), ShadowSspayImpl.dataDir);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one counted change shows that the broadcast reached the framework once.
        assertEquals(1, ShadowSspayImpl.timeChanges);
    }
}
