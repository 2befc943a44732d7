package com.samsung.android.samsungpay.gear.payfw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.app.SamsungPayCommonApplication;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TACopyUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.AppContextHolder;

/**
 * The watch's payment framework process as the watch build's components find it: the watch
 * Application has attached its context (AppContextHolder) and, in this process, registered the NFC
 * state receiver (which also keeps the framework's context), and the payment framework's trusted applications of this build are
 * already unpacked (the TA directory and its build version, as TACopyUtil leaves them).
 */
public final class WatchHost {
    /** The TA build version TACopyUtil.unZipTA writes after unpacking this build's TAs. */
    static final long TA_BUILD_VERSION = 1686723892448L;

    private WatchHost() {
    }

    public static Context setUp() {
        Context app = RuntimeEnvironment.getApplication();
        if (!(app instanceof SamsungPayCommonApplication)) {
            // under the watch's own Application its onCreate has done these
            AppContextHolder.setContext(app);
            NfcStateBroadcastReceiver.INSTANCE.register(app);
        }
        new File(app.getFilesDir(), "ta").mkdirs();
        app.getSharedPreferences(TACopyUtil.TA_PROPERTY_PREF, Context.MODE_PRIVATE).edit()
                .putLong(TACopyUtil.KEY_TA_BUILD_VERSION, TA_BUILD_VERSION).commit();
        // The process's framework binder exists and has checked its TAs (its first queued step);
        // one process a test class, so the step runs in the first test that comes here.
        Sspay.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}
