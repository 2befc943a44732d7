package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Result of telling the server that the wipe-out asked by Find My Mobile was done. On success the
 * stored wipe-out request is cleared, so it is not reported again. The request may have been sent
 * from a worker thread running its own message loop; that loop is ended once the result is in.
 */
public class ContextCallback implements ResponseCallback {
    public static final String TAG = "ContextCallback";

    public final Context context;
    public final ResponseCallback callback;

    public ContextCallback(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        Logger2.logInfo(TAG, "wipe-out reported");
        AccessTokenProvider.getInstance().setFmmWipeoutExecID("");
        if (callback != null) {
            callback.onSuccess();
        }
        quitWorkerLoop();
    }

    @Override
    public void onFail(String errorCode, String errorMessage) {
        Logger2.logDebug(TAG, "wipe-out report failed : " + errorCode + " " + errorMessage);
        if (callback != null) {
            callback.onFail(errorCode, errorMessage);
        }
        quitWorkerLoop();
    }

    public static void quitWorkerLoop() {
        Looper looper = Looper.myLooper();
        if (looper != null && looper != Looper.getMainLooper()) {
            looper.quitSafely();
        }
    }
}
