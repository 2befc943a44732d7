// Stand-in for the VAS log SDK's VasListenerController (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.core;

import android.util.Log;

import com.samsung.android.sdk.vas.VasException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the result of each log request to the registered listeners.
 */
public class VasListenerController {
    private static final String TAG = "VasListener";
    private static VasListenerController sInstance;

    private final List<LogListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Receives the result of a log request.
     */
    public interface LogListener {
        void onSuccess();

        void onFail(VasException e);
    }

    public static synchronized VasListenerController getInstance() {
        if (sInstance == null) {
            sInstance = new VasListenerController();
        }
        return sInstance;
    }

    public void addListener(LogListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(LogListener listener) {
        mListeners.remove(listener);
    }

    public void sendLogSuccess() {
        Log.i(TAG, "log sent");
        for (LogListener listener : mListeners) {
            listener.onSuccess();
        }
    }

    public void sendLogFail(VasException e) {
        Log.w(TAG, "log failed: " + e);
        for (LogListener listener : mListeners) {
            listener.onFail(e);
        }
    }
}
