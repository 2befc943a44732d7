package unnamed;

import com.samsung.android.samsungpay.gear.app.TutorialActivity;

/**
 * Tells the tutorial that the payment set-up is done, so it leaves for the screen the app status
 * asks for.
 */
public class PaymentSetupListener {
    private final TutorialActivity mActivity;

    public PaymentSetupListener(TutorialActivity activity) {
        mActivity = activity;
    }

    public void onSetupCompleted() {
        if (!mActivity.isFinishing()) {
            mActivity.disableLockScreen();
        }
    }
}
