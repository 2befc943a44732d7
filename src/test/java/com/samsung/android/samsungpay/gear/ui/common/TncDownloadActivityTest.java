/*
 * Opens SimpleWebViewActivity with HTML content, picks its download menu item, then follows the
 * result through the notification manager and the content resolver. The notification whose content
 * intent is a view action gives the saved file's URI, type and name. The file is read back through
 * that URI, so the check covers what was actually written, not only what was announced.
 */
package com.samsung.android.samsungpay.gear.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.samsung.android.samsungpay.gear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import standin.device.MediaStoreDownloads;

/** A policy on the screen is downloaded: saved to the phone's downloads and announced in a notification that opens it. */
@RunWith(RobolectricTestRunner.class)
public class TncDownloadActivityTest {

    @Test
    public void theShownPolicyIsSavedToDownloads() throws Exception {
        Robolectric.setupContentProvider(MediaStoreDownloads.class, MediaStoreDownloads.AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        Bundle policy = new Bundle();
        policy.putString("content", "<h2>Privacy notice</h2><p>We keep your card data on the watch.</p>");
        policy.putBoolean("force_download_tnc", true);
        SimpleWebViewActivity screen = Robolectric.buildActivity(SimpleWebViewActivity.class,
                new Intent(app, SimpleWebViewActivity.class).putExtra("bundle", policy)).setup().get();

        shadowOf(screen).clickMenuItem(R.id.menu_tnc_download);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only a notification whose content intent views something counts; when several match, the
        // last one wins.
        Notification saved = null;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (n.contentIntent != null
                    && Intent.ACTION_VIEW.equals(shadowOf(n.contentIntent).getSavedIntent().getAction())) {
                saved = n;
            }
        }
        // If no notification matched, saved is still null here and the dereference fails the test.
        Intent open = shadowOf(saved.contentIntent).getSavedIntent();
        assertEquals("text/html", open.getType());
        Uri file = open.getData();
        // endsWith leaves the part of the name before the underscore unchecked.
        assertTrue(saved.extras.getString(Notification.EXTRA_TITLE).endsWith("_Privacy notice.html"));
        // Both the descriptor and the stream are closed when the block ends, even if an assertion
        // fails.
        try (ParcelFileDescriptor pfd = app.getContentResolver().openFileDescriptor(file, "r");
             FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("We keep your card data on the watch."));
        }
    }
}
