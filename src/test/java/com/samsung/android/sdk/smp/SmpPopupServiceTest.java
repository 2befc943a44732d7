/*
 * Covers the overlay form of the marketing popup. With drawing over other apps allowed, the
 * display job starts SmpPopupService, and that service adds one view to the window manager. The
 * test reads that view through Robolectric's window manager shadow and sends the back key to it.
 * It then checks that the view is removed, the delete broadcast is sent and the service has
 * stopped itself.
 */
package com.samsung.android.sdk.smp;

import static com.samsung.android.sdk.smp.SmpJobs.lastBroadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.sdk.smp.display.DisplayManager;
import com.samsung.android.sdk.smp.display.PopupDisplayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * An app that may draw over other apps gets its marketing popup as an overlay from the popup
 * service; the back key takes it down again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmpJobs.WorkKeepingJobScheduler.class)
public class SmpPopupServiceTest {

    @Test
    public void popupIsDrawnOverOtherAppsAndBackTakesItDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lets the app draw overlays, the condition under which this test expects the popup to go
        // to the service.
        ShadowSettings.setCanDrawOverlays(true);
        // The channel set here reaches the service in extra_channel_id, as checked below.
        SmpConfiguration.setNotifChannel(app, new SmpConfiguration.ChannelInfo.Builder("notices", "offers").build());
        SmpJobs.receivePush(new RemoteMessage.Builder("wallet@fcm.example")
                .addData("mid", "m-8")
                .addData("body", "Double points today")
                .build());
        SmpJobs.runPendingJob();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmpPopupService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        assertEquals("offers", started.getStringExtra("extra_channel_id"));
        // startCommand(0, 1) delivers the started intent with flags 0 and start id 1, as the
        // system would after startService.
        SmpPopupService service = Robolectric.buildService(SmpPopupService.class, started).create()
                .startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Exactly one overlay view must be added, so the get(0) below is the popup.
        assertEquals(1, windows.getViews().size());
        View overlay = windows.getViews().get(0);
        assertEquals("Double points today",
                ((TextView) overlay.findViewById(R.id.ppmt_pop_body_message)).getText().toString());
        assertEquals("success", lastBroadcast(PopupDisplayManager.ACTION_POPUP_RESULT).getStringExtra("result"));

        // Only a key down is sent; the overlay is expected to come down without a matching key up.
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("m-8", lastBroadcast(DisplayManager.ACTION_DISPLAY_DELETED).getStringExtra("mid"));
        assertTrue(windows.getViews().isEmpty());
        // Besides removing its view, the service must stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
