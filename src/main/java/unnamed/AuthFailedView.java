package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Watch card screen: shown when the payment framework refuses to pay because the user could not
 * be authenticated (security restricted). Closing it closes the screen.
 */
public class AuthFailedView extends SpayDialog {

    public AuthFailedView(final Activity activity) {
        super(activity, TYPE_ONE_BUTTON);
        setMessage(activity.getString(R.string.watch_authentication_failed));
        setFirstButtonText(activity.getString(R.string.ok));
        setListener(new SpayDialog.DialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                dismiss();
            }

            @Override
            public void onDialogDismissed() {
                activity.finish();
            }
        });
    }
}
