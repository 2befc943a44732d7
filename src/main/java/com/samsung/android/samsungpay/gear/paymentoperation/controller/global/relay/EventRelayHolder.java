/*
 * Fans out watch events to every registered WatchEventRelayListener through one shared holder that
 * getInstance creates on first use. Listeners register with addListener, and each notify method
 * calls its matching callback on all of them, in registration order, with the arguments unchanged.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.relay;

import java.util.ArrayList;
import java.util.List;

import unnamed.SafeJsonObject;

public class EventRelayHolder {
    /**
     * Set by the first getInstance call; the constructor is private, so getInstance is the only
     * place an instance is made.
     */
    public static EventRelayHolder instance = null;

    public final List<WatchEventRelayListener> listeners = new ArrayList<>();

    private EventRelayHolder() {}

    public static EventRelayHolder getInstance() {
        if (instance == null) {
            instance = new EventRelayHolder();
        }
        return instance;
    }

    public void addListener(WatchEventRelayListener listener) {
        // Registering the same listener twice (compared by equals) is ignored, so each notify
        // reaches it once.
        if (listeners.contains(listener)) return;
        listeners.add(listener);
    }

    public void notifyEnabledChanged(boolean enabled) {
        // Iterating a copy lets a callback call addListener without the ArrayList iterator
        // throwing ConcurrentModificationException; a listener added during the loop only gets
        // later events.
        List<WatchEventRelayListener> listenersCopy = new ArrayList<>(listeners);
        for (WatchEventRelayListener listener : listenersCopy) {
            listener.onEnabledChanged(enabled);
        }
    }

    public void notifyStringEvent(String name, String id) {
        List<WatchEventRelayListener> listenersCopy = new ArrayList<>(listeners);
        for (WatchEventRelayListener listener : listenersCopy) {
            listener.onStringEvent(name, id);
        }
    }

    public void notifyMessageReceived(String path, SafeJsonObject json) {
        List<WatchEventRelayListener> listenersCopy = new ArrayList<>(listeners);
        for (WatchEventRelayListener listener : listenersCopy) {
            listener.onMessageReceived(path, json);
        }
    }

    public void notifyDataReceived(String path, SafeJsonObject json) {
        List<WatchEventRelayListener> listenersCopy = new ArrayList<>(listeners);
        for (WatchEventRelayListener listener : listenersCopy) {
            listener.onDataReceived(path, json);
        }
    }

    public void notifyStatusChanged(int eventPauseAsyncWord) {
        List<WatchEventRelayListener> listenersCopy = new ArrayList<>(listeners);
        for (WatchEventRelayListener listener : listenersCopy) {
            listener.onStatusChanged(eventPauseAsyncWord);
        }
    }
}
