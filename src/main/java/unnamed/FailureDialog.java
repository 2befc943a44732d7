package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * Tells the user that the watch could not be reached. The listener hears when the user has closed
 * the message; with no activity in front there is nothing to show, and it hears at once. Must be
 * called on the UI thread.
 */
public class FailureDialog {

    /** Told once, when the message is closed. */
    public interface Listener {
        void onDone();
    }

    public static void show(final Listener listener) {
        Activity activity = MediatorHolder.getActivity();
        if (activity == null || activity.isFinishing()) {
            listener.onDone();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.CONNECTION_ERROR_TITLE)
                .setMessage(R.string.CONNECTION_ERROR_MSG)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onDone())
                .show();
    }
}
