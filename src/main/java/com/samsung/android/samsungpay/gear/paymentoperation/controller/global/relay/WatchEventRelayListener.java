/*
 * Callbacks that EventRelayHolder invokes, one per notify method; onStringEvent receives
 * notifyStringEvent's name as str and its id as name.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.relay;

import unnamed.SafeJsonObject;

public interface WatchEventRelayListener {
    void onEnabledChanged(boolean enabled);
    void onStringEvent(String str, String name);
    void onMessageReceived(String id, SafeJsonObject json);
    void onDataReceived(String path, SafeJsonObject json);
    void onStatusChanged(int eventPauseAsyncWord);
}
