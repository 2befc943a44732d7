package unnamed;

import android.os.Bundle;

/**
 * The client side of the gear SDK's services: told about each response, about the service
 * connection (after the SDK versions of both sides are known) and about disconnection.
 */
public abstract class CommonCallback2 {
    public static final String TAG = "CommonCallback2";

    /**
     * A response to the request of the given type.
     */
    public abstract void onResponse(String type, boolean success, Bundle data);

    /**
     * Reports a result to this client; the same as a response.
     */
    public void notifyResult(String type, boolean success, Bundle data) {
        onResponse(type, success, data != null ? data : new Bundle());
    }

    /**
     * The service in packageName answered with its SDK version; the connection is then usable.
     */
    public void onVersionChecked(String localVersion, String remoteVersion, String packageName) {
        SdkLog.debug(TAG, "onVersionChecked local=" + localVersion + " remote=" + remoteVersion + " package=" + packageName);
        onServiceConnected(localVersion, remoteVersion, packageName);
    }

    public void onServiceConnected(String localVersion, String remoteVersion, String packageName) {
        SdkLog.debug(TAG, "onServiceConnected " + packageName);
    }

    public void onServiceDisconnected(String packageName) {
        SdkLog.debug(TAG, "onServiceDisconnected " + packageName);
    }
}
