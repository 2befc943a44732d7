package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.samsung.android.samsungpay.gear.R;

/**
 * Chrome client of the app's web pages: a page's JavaScript alert and confirm dialogs are shown
 * as the app's dialogs, and the progress dialog is shown while a page loads.
 */
public class JsDialogChromeClient extends WebChromeClient {
    private static final String TAG = "JsDialogChromeClient";

    /**
     * Shows (true) or hides (false) the page's progress dialog with the given message.
     */
    public interface ProgressCallback {
        void showTCProgressDialog(boolean show, int stringResId);
    }

    public final ProgressCallback progressCallback;

    public JsDialogChromeClient(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressCallback != null) {
            progressCallback.showTCProgressDialog(newProgress < 100, R.string.progress);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WpLogger.logVerbose(TAG, "onJsAlert");
        AlertDialog.Builder builder = newBuilder(view.getContext(), message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> result.confirm());
        builder.setOnCancelListener(dialog -> result.confirm());
        builder.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WpLogger.logVerbose(TAG, "onJsConfirm");
        AlertDialog.Builder builder = newBuilder(view.getContext(), message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> result.confirm());
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> result.cancel());
        builder.setOnCancelListener(dialog -> result.cancel());
        builder.show();
        return true;
    }

    public final AlertDialog.Builder newBuilder(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message).setCancelable(true);
    }
}
