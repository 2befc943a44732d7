package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

/**
 * Sends the user to this app's store listing on the phone (request type 1: install or update
 * the phone app); the watch screen then waits for the user there.
 */
public class StoreRedirectHandler {
    public static final String TAG = "StoreRedirectHandler";
    private int mRequestType;

    public void setRequestType(int requestType) {
        mRequestType = requestType;
    }

    public void start(final Activity activity) {
        AppLog.info(TAG, "store redirect, request type " + mRequestType);
        ActivityLauncher.launch(activity, ResultNotifier.getStoreIntent(), new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, android.os.Bundle resultData) {
                AppLog.info(TAG, "store opened on phone: " + (resultCode == ActivityLauncher.RESULT_SENT));
            }
        });
    }
}
