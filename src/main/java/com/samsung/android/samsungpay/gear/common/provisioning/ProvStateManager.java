/*
 * Holds the current provisioning state in a lazily created, process-wide singleton and reports
 * each change. setState stores the state and calls the single listener at once on the calling
 * thread. It then posts a notification to the main thread, which reaches every registered listener
 * 500 ms later with the state passed to that call, even if a later call has changed it. The
 * listener list starts null.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import unnamed.ProvState;

/**
 * Provisioning status manager
 */

public class ProvStateManager {
    public static ProvStateManager instance = null;

    public ArrayList<ProvStateListener> listeners = null;
    public ProvState state = ProvState.PROV_DEFAULT;
    public ProvStateListener listener = null;

    public static ProvStateManager getInstance() {
        if (instance == null) {
            instance = new ProvStateManager();
        }

        return instance;
    }

    private void notifyListeners(final ProvState state) {
        for (ProvStateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public void setState(final ProvState state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(state);
        }

        if (listeners != null && !listeners.isEmpty()) {
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    notifyListeners(state), 500);
        }
    }
}
