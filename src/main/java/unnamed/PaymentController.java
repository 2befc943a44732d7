package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Watch card screen: starts and stops pay mode for the card on screen through its listener. A
 * start is posted to the main thread, so a stop that comes first (a swipe, a popup) cancels it; a
 * stop reaches the listener only while a start has been made.
 */
public class PaymentController {
    private static final String TAG = "PaymentController";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PaymentStopListener mListener;
    private boolean mStarted;

    private final Runnable mStartTask = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mStarted = true;
                mListener.onStartPaymentForCard();
            }
        }
    };

    public PaymentController(PaymentStopListener listener) {
        mListener = listener;
    }

    public void start() {
        AppLog.info(TAG, "start");
        mHandler.removeCallbacks(mStartTask);
        mHandler.post(mStartTask);
    }

    public void stop() {
        AppLog.info(TAG, "stop, started: " + mStarted);
        mHandler.removeCallbacks(mStartTask);
        if (mStarted && mListener != null) {
            mStarted = false;
            mListener.onStopPayment();
        }
    }

    /** Stops a running payment and lets go of the screen. */
    public void release() {
        stop();
        mListener = null;
    }
}
