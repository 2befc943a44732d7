/*
 * Writes a log file under the app's files folder and reads it back through the log provider's pay
 * Uri as a read-only file descriptor. A query on the same Uri must throw IllegalAccessError, so
 * only openFileDescriptor serves the log.
 */
package com.samsung.android.samsungpay.gear.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

/** The pay log handed out read-only to the log export. */
@RunWith(RobolectricTestRunner.class)
public class LogProviderTest {
    /**
     * The pay path is expected to map to files/log/pay_log.txt.
     */
    private static final Uri LOG = Uri.parse("content://com.samsung.android.samsungpay.gear.log/pay");

    @Test
    public void servesThePayLogReadOnlyAndNothingElse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // mkdirs makes sure the folder exists before the file is written.
        File dir = new File(app.getFilesDir(), "log");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "pay_log.txt"))) {
            w.write("card added");
        }

        // Mode "r" asks for read-only access. The stream reads the descriptor directly, so the
        // bytes are the file's own.
        try (ParcelFileDescriptor pfd = app.getContentResolver().openFileDescriptor(LOG, "r");
                FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
            assertEquals("card added", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The provider serves no cursor: query throws instead of returning null.
        assertThrows(IllegalAccessError.class, () -> app.getContentResolver().query(LOG, null, null, null, null));
    }
}
