package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * Progress popup of the China card screen while a card operation (a card's detail, a default
 * card switch) runs.
 */
public class CardController {
    private final Activity mActivity;
    private AlertDialog mProgress;

    public CardController(Activity activity) {
        mActivity = activity;
    }

    public void showProgress() {
        if (mActivity.isFinishing()) {
            return;
        }
        if (mProgress == null) {
            mProgress = new AlertDialog.Builder(mActivity).setView(new ProgressBar(mActivity)).setCancelable(false).create();
        }
        mProgress.show();
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
