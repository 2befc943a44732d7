package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends a bug report: the app's logs are zipped (see {@link LogDumpUtil#buildLogZip}) on a
 * background thread and handed to an e-mail app the user picks. Only one report is made at a
 * time.
 */
public class BugReportManager {
    public static final String TAG = "BugReportManager";
    /** sendEmailIntent type: a report the user asked for from the help screen. */
    public static final int TYPE_USER_REPORT = 1;

    private static final BugReportManager instance = new BugReportManager();

    public final AtomicBoolean generating = new AtomicBoolean(false);

    public static BugReportManager getInstance() {
        return instance;
    }

    /**
     * True while a report is being made; the user is then told to wait.
     */
    public boolean isGeneratingReportBug(Activity activity) {
        boolean busy = generating.get();
        if (busy && activity != null) {
            Toast.makeText(activity, R.string.report_bug_generating_log_file_error_toast, Toast.LENGTH_LONG).show();
        }
        return busy;
    }

    /**
     * Zips the logs and opens the e-mail chooser with the zip attached; description, when given,
     * is the message text. Does nothing while another report is being made.
     */
    public void sendEmailIntent(int type, String description) {
        if (!generating.compareAndSet(false, true)) {
            WpLogger.logInfo(TAG, "sendEmailIntent: a report is already being made");
            return;
        }
        final Context context = MediatorHolder.getApplicationContext();
        new Thread(() -> {
            try {
                Uri zip = LogDumpUtil.buildLogZip(context);
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("application/zip");
                send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " report (" + type + ")");
                if (description != null) {
                    send.putExtra(Intent.EXTRA_TEXT, description);
                }
                if (zip != null) {
                    send.putExtra(Intent.EXTRA_STREAM, toContentUri(context, zip));
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                Intent chooser = Intent.createChooser(send, null);
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            } catch (RuntimeException e) {
                WpLogger.logDebug(TAG, "sendEmailIntent failed: " + e);
            } finally {
                generating.set(false);
            }
        }, TAG).start();
    }

    /**
     * A file uri is shared through the app's file provider (its authority is the package name), as
     * other apps may not open file uris.
     */
    public static Uri toContentUri(Context context, Uri uri) {
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return uri;
        }
        return FileProvider.getUriForFile(context, context.getPackageName(), new File(uri.getPath()));
    }
}
