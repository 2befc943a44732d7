/*
 * Shows one app-wide error dialog whose OK button broadcasts an exit and then finishes the
 * activity's task. showExitDialog gets the foreground activity from MediatorHolder and checks
 * again once per second while there is none. Once it has one, it moves to the UI thread, where
 * showDialogIfNeeded skips a repeat for the same activity and replaces a dialog shown in any
 * other. The static dialog field holds the last dialog shown; reads and dismissal of it go through
 * lock.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.error.UiErrorManager;
import com.samsung.android.samsungpay.gear.common.error.UiErrorMessageVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class ExitDialogHelper {
    /**
     * Monitor used by dismissDialog and isDialogShownFor while they inspect dialog.
     */
    public static final Object[] lock = new Object[0];
    public static SDialog dialog;
    /**
     * Counts calls in a row that found no foreground activity; a call that finds one sets it back
     * to 0.
     */
    public static int retryCount = 0;

    public static void dismissDialog() {
        synchronized (lock) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static void showErrorDialog(boolean isBlocked, int errorCode, String detailMessage, Activity activity) {
        SDialog sDialog = new SDialog(activity);
        UiErrorMessageVO errorMessageVO = UiErrorManager.getInstance().getErrorMessage(errorCode);
        String detailMessage1;
        // When errorCode has no registered message, the dialog gets no title or text, only the OK
        // button.
        if (errorMessageVO != null) {
            // Joins the resource message and detailMessage with a space when detailMessage is not
            // empty, e.g. message "Failed" and detail "(E42)" give "Failed (E42)"; an empty detail
            // leaves the message alone.
            detailMessage1 = activity.getString(errorMessageVO.getMsg()) + (TextUtils.isEmpty(detailMessage) ? "" : " " + detailMessage);
            // Blocked errors get a title and a custom view with the joined text and a call link;
            // other errors show only the resource message, so detailMessage is dropped.
            if (isBlocked) {
                sDialog.setTitleRes(errorMessageVO.getTitle());
                sDialog.setMessage(detailMessage1);
                showCustomerServiceDialog(activity, sDialog, detailMessage1);
            } else {
                sDialog.setMessageRes(errorMessageVO.getMsg());
            }
        }

        sDialog.showIn(activity);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.setCancelable(false);
        sDialog.setPositiveButton(R.string.ok_dialog_button, new ExitButtonClickListener());
        sDialog.show();
        // Kept so later calls can detect or dismiss this dialog.
        dialog = sDialog;
    }

    public static void showCustomerServiceDialog(Context context, SDialog sDialog, String message) {
        WpLogger.logAsVerbose("ApplicationExitDialog", "callCustomerServices() called");
        Context ctx = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate with a non-null root attaches the layout to the new FrameLayout and returns that
        // frame, so the lookups below search inside it.
        View view = inflater.inflate(R.layout.spay_alert_dialog_with_link, new FrameLayout(ctx));
        TextView textView = (TextView) view.findViewById(R.id.text_link);
        // An empty or null message hides the text view and leaves only the link.
        if (TextUtils.isEmpty(message)) {
            view.findViewById(R.id.msg).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.msg)).setText(message);
        }

        Uri uri = SupportLinks.getCSCallUrl();
        new TtsLinkHelper(textView, 1).setText(R.string.call_customer_services).setUri(uri);
        sDialog.setContentView(view);
    }

    public static boolean isDialogShownFor(Activity activity) {
        boolean result = false;
        synchronized (lock) {
            if (dialog != null && dialog.isShowing()) {
                // True only when the showing dialog belongs to this same activity; a dialog from
                // another activity counts as not shown.
                result = activity.equals(dialog.getActivity());
            }
        }
        return result;
    }

    public static void showDialogIfNeeded(Activity activity, boolean isBlocked, int errorCode, String detailMessage) {
        // Keeps a second dialog out of an activity that already shows one; a dialog in a different
        // activity is dismissed and replaced.
        if (isDialogShownFor(activity)) {
            return;
        }

        dismissDialog();
        showErrorDialog(isBlocked, errorCode, detailMessage, activity);
    }

    public static void showExitDialog(boolean isBlocked, int errorCode, String detailMessage) {
        Activity activity = MediatorHolder.getActivity();
        if (activity != null) {
            retryCount = 0;
            // Dialog work has to run on the UI thread, so it is posted there.
            activity.runOnUiThread(() -> showDialogIfNeeded(activity, isBlocked, errorCode, detailMessage));
        } else {
            // no foreground activity yet; retry up to 10 times, once per second
            retryCount++;
            // Allows the first call plus up to 10 retries one second apart; the call that raises
            // retryCount to 11 schedules nothing, and later calls that find no activity schedule
            // nothing until a call finds one and resets the count.
            if (retryCount <= 10) {
                WpLogger.logDebug("ApplicationExitDialog", "context is NULL. Retry after 1s - retry counter: " + retryCount);
                Runnable task = () -> retryShowExitDialog(isBlocked, errorCode, detailMessage);
                DelayedExecutor.postDelayed("ApplicationExitDialog", 1000L, task);
            }
        }
    }

    public static void retryShowExitDialog(boolean isBlocked, int errorCode, String detailMessage) {
        showExitDialog(isBlocked, errorCode, detailMessage);
    }

    public static class ExitButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            Activity activity = MediatorHolder.getActivity();
            // With no foreground activity at click time, the click does nothing here.
            if (activity != null) {
                // Local listeners for this action hear the exit before the task's activities
                // finish.
                Intent exitIntent = new Intent("system.exit");
                LocalBroadcastHelper.getInstance(activity).sendBroadcast(exitIntent);

                // finishAffinity can throw IllegalStateException; it is logged so the click does
                // not crash.
                try {
                    activity.finishAffinity();
                } catch (IllegalStateException e) {
                    WpLogger.logDebug("ApplicationExitDialog", e.getMessage());
                }
            }

        }
    }
}
