package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Watch card screen: the Tap N Go note shown after a transit transaction. For the card set as the
 * default transit card it says that transit gates take it without opening the app; otherwise it
 * suggests setting a card for Tap N Go. Closing it closes the screen, as the payment popups do.
 */
public class TngPopup {
    private SpayDialog mDialog;

    /** The note for a transaction that was not made with the default transit card. */
    public void show(Activity activity) {
        show(activity, activity.getString(R.string.watch_tng_set_transit_card));
    }

    /** The note for a successful transaction with the default transit card. */
    public void showForTransitCard(Activity activity) {
        show(activity, activity.getString(R.string.watch_tng_transit_card_ready));
    }

    private void show(final Activity activity, String message) {
        final SpayDialog previous = mDialog;
        final SpayDialog dialog = new SpayDialog(activity, SpayDialog.TYPE_ONE_BUTTON);
        dialog.setMessage(message);
        dialog.setFirstButtonText(activity.getString(R.string.ok));
        dialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                dialog.dismiss();
            }

            @Override
            public void onDialogDismissed() {
                if (mDialog == dialog || mDialog == null) {
                    activity.finish();
                }
            }
        });
        mDialog = dialog;
        if (previous != null) {
            previous.dismiss();
        }
        dialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
