package com.samsung.android.samsungpay.gear.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.SspayService;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;

import unnamed.LogDumper;

/**
 * A dump of the payment framework service (dumpsys) asks the app for its logs: the DUMP_LOGS
 * broadcast reaches DumpLogListener through the manifest, which dumps the process's log into the
 * app's files (the device's logcat on its stand-in, stubs/bin/logcat).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class DumpLogListenerTest {

    @Test
    public void serviceDumpWritesTheLogDump() {
        Context app = WatchHost.setUp();
        File dump = new File(app.getFilesDir(), LogDumper.DUMP_FILE);
        assertFalse(dump.exists());

        SspayService service = Robolectric.buildService(SspayService.class).create().get();
        service.dump(new FileDescriptor(), new PrintWriter(new StringWriter()), new String[0]);
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf((android.app.Application) app).getBroadcastIntents().get(0);
        assertEquals("com.samsung.android.samsungpay.gear.action.DUMP_LOGS", sent.getAction());
        assertTrue(dump.exists());
    }
}
