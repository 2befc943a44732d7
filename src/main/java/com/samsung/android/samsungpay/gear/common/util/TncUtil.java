/*
 * Turns terms-and-conditions HTML into a styled page and saves text as an .html file in the shared
 * Downloads collection. downloadTnc drives the save: it builds a file name from the app label and
 * title, writes the UTF-8 bytes through MediaStore, and only when a content URI comes back shows a
 * toast and posts a notification that opens the file in an HTML viewer. buildHtml and
 * buildHtmlWithViewport are independent of that path and only produce the page string.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import unnamed.NotificationChannelMaker;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import unnamed.SpayCommonUtils;
import unnamed.WatchPayNotifications;
import unnamed.WpLogger;

public class TncUtil {
    public static final String TAG = TncUtil.class.getSimpleName();

    public static String buildHtml(String htmlDescription, boolean printingFriendly, String headExtra) {
        // headExtra is spliced inside the head after the style block, so it must be markup valid
        // in a head element; a null headExtra appends the text "null".
        String styleTag =
                "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><style type=\"text/css\">"
                        + "h2 { font-family: sans-serif-light; font-weight: 300; font-style: normal; color: #252525; font-size: 30px; line-height: 35px; text-align: center; }"
                        + " h3 { font-family: sans-serif-light; font-weight: 300; font-style: normal; color: #252525; font-size: 30px; line-height: 35px; text-align: center; }"
                        + " body { font-family: sec-roboto-light; font-weight: 400; font-style: normal; color: #505050; font-size: 13px; line-height: 20px; }"
                        + "</style>" + headExtra + "</head><body style=\"max-width: 100%;\" leftmargin=24 rightmargin=24>";

        // For right-to-left locales the content div gets dir="RTL" so text flows from the right;
        // both branches leave the div open, and the closing tags are added on return.
        if (SpayCommonUtils.isRtlLocale()) {
            styleTag = styleTag + "<div style = \"word-wrap:break-word\" dir=\"RTL\">";
        } else {
            styleTag = styleTag + "<div style = \"word-wrap:break-word\">";
        }

        return styleTag + htmlDescription + "</div></body></html>";
    }

    public static String buildHtmlWithViewport(String htmlDescription, boolean printingFriendly) {
        // Passes a viewport meta tag as the head extra so the page scales to the device width.
        return buildHtml(htmlDescription, printingFriendly, "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">");
    }

    public static void downloadTnc(Context context, String title, String content) {
        String fileName = generateFileName(title);

        if (TextUtils.isEmpty(fileName)) {
            WpLogger.logDebug(TAG, "Exception case: " + title + " cannot generate file name.");
            return;
        }
        // content must be non-null, since its length is read here before anything is written.
        WpLogger.logAsVerbose(TAG, "downloadTncToHtml. tncTitle: " + title + ", tncHtmlData length: " + content.length() + ", fileName: " + fileName);
        try {
            // The toast and notification run only when saveToDownloads returned a URI, so a failed
            // insert or an unavailable file descriptor ends quietly; an IOException while writing
            // is only logged.
            Uri uri = saveToDownloads(context, content.getBytes(StandardCharsets.UTF_8), fileName);
            if (uri != null) {
                Toast.makeText(context, String.format(context.getString(R.string.tnc_download_toast), title), Toast.LENGTH_LONG).show();
                showDownloadNotification(context, uri);
            }
        } catch (IOException e) {
            WpLogger.logDebug(TAG, "IOException occurs: " + title);
        }

    }

    public static void showDownloadNotification(Context context, Uri uri) {
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context, NotificationChannelMaker.getInstance().getOtherChannelId());

        notiBuilder.setColor(context.getResources().getColor(R.color.winset_primary_color_normal));
        notiBuilder.setSmallIcon(R.drawable.app_ic_logo);
        notiBuilder.setAutoCancel(true);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("html");
        intent.setDataAndType(uri, mimeType);
        // The read grant lets the app that handles ACTION_VIEW open this content URI, which it
        // could not read otherwise.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // FLAG_IMMUTABLE keeps the wrapped intent from being altered by whoever fires it and is
        // required for apps targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notiBuilder.setContentIntent(pendingIntent);

        String fileName = "";
        // Reads the display name back from the MediaStore row for the notification title; if the
        // query gives no cursor or no row, the title stays empty.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
        // try-with-resources skips close when cursor is null, so a failed query does not throw
        // here.
        try (cursor) {
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
            }
        }

        notiBuilder.setContentTitle(fileName);
        notiBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(context.getString(R.string.tnc_download_notification)));
        notiBuilder.setContentText(context.getString(R.string.tnc_download_notification));
        notiBuilder.setGroup("watchpay_group");
        notiBuilder.setShowWhen(true);
        notiBuilder.setWhen(System.currentTimeMillis());

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // The URI's hash code is the notification id, so each saved file gets its own notification
        // and posting again for the same URI replaces it.
        notificationManagerCompat.notify(uri.hashCode(), notiBuilder.build());

        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getOtherChannelId());
    }

    public static String generateFileName(String title) {
        Context context = MediatorHolder.getApplicationContext();
        // With an app label of "App" and title "Terms" the name is "App_Terms.html"; the title is
        // used as given, with no characters removed.
        return context.getString(context.getApplicationInfo().labelRes)  + "_" + title + ".html";
    }

    public static Uri saveToDownloads(Context context, byte[] bytes, String fileName) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.TITLE, fileName);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, "text/html");

        ContentResolver resolver = context.getContentResolver();
        // The insert creates the Downloads row the bytes are written to; insert returns null on
        // failure, which the method passes on as its result.
        Uri imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

        if (imageUri != null) {
            // The descriptor is opened in write mode and closed after the stream by
            // try-with-resources; a null descriptor makes the method return null even though the
            // row was inserted.
            try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(imageUri, "w")) {
                if (descriptor != null) {
                    FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                    try (FileOutputStream stream = new FileOutputStream(fileDescriptor)) {
                        stream.write(bytes);
                        stream.flush();
                    }
                } else {
                    imageUri = null;
                }
            }
        }
        return imageUri;
    }
}
