/*
 * Merges base-URL requests from several callers into one round. The first listener starts the
 * round by posting status 0 on the event relay and starting a 5-second timer; later listeners join
 * the waiting list. notifySuccess, or the timer running out, reports the result to every waiting
 * listener and empties the list. All state is static and guarded by one lock, and a request is
 * dropped without registering when the country ISO check fails.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.relay.EventRelayHolder;

import java.util.ArrayList;

import unnamed.SpayCommonUtils;
import unnamed.TimerManager;
import unnamed.WpLogger;

/**
 * [in] requestBaseURL
 * - merge several requests from multiple module(s)
 * [out] onSuccess / onFailure
 * - notify the result of getBaseURL to every waiting listener
 */

public class GetBaseURLHub {
    private static final String TAG = "GetBaseURLHub";

    private static final ArrayList<Listener> listeners = new ArrayList<Listener>();
    private static final Object[] lock = new Object[]{};

    public static void requestBaseURL(Listener listener) {
        WpLogger.logVerbose(TAG, "[ACCESSORY_SERVICE] request getBaseURL");
        if (!SpayCommonUtils.isCountryIsoMatched()) {
            WpLogger.logVerbose(TAG, "[ACCESSORY_SERVICE] it is not kor gear");
            return;
        }
        synchronized (lock) {
            // Listeners still waiting while the timer is no longer running are failed and cleared
            // first, so the new listener starts a fresh round.
            if (listeners.size() > 0) {
                if (!TimerManager.isRunning(TAG)) {
                    notifyResult(false);
                }
            }
            listeners.add(listener);

            // A list size above one means a round is already pending, so only the first listener
            // triggers the relay event and the timer.
            if (listeners.size() > 1) {
                WpLogger.logVerbose(TAG, "already run");
            } else {
                EventRelayHolder.getInstance().notifyStatusChanged(0);
                WpLogger.logVerbose(TAG, "new request");
                // If no result arrives within 5000 ms, every waiting listener receives onFailure.
                TimerManager.start(TAG, 5*1000, new Runnable() {
                    @Override
                    public void run() {
                        finishRequest(false);
                    }
                });
            }
        }
    }

    private static void notifyResult(boolean success) {
        WpLogger.logVerbose(TAG, "notifyResult : " + success);
        // The timer is stopped so it cannot fire after a result; callbacks run while the lock is
        // held, and clearing the list means each listener is notified once per round.
        synchronized (lock) {
            TimerManager.stop(TAG);
            for (Listener listener : listeners) {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
            listeners.clear();
        }
    }

    private static void finishRequest(boolean success) {
        notifyResult(success);
    }

    public static void notifySuccess() {
        notifyResult(true);
    }

    public interface Listener {
        void onSuccess();
        void onFailure();
    }
}
