package unnamed;

/**
 * Result of telling the server that the app lock asked by Find My Mobile was applied. On success
 * the lock request is marked as notified.
 */
public class LegacyCallback implements ResponseCallback {
    public static final String TAG = "LegacyCallback";

    public final ResponseCallback callback;

    public LegacyCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        Logger2.logInfo(TAG, "app lock reported");
        AccessTokenProvider.getInstance().setFmmAppLockNotified(true);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFail(String errorCode, String errorMessage) {
        Logger2.logDebug(TAG, "app lock report failed : " + errorCode + " " + errorMessage);
        if (callback != null) {
            callback.onFail(errorCode, errorMessage);
        }
    }
}
