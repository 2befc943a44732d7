package com.samsung.android.samsungpay.gear.common.provider;

/**
 * Changes of the link to the watch, as ConnectionManager reports them to its listeners.
 */
public interface ConnectionEvents {
    /**
     * A change of the link; ConnectionManager.ConnectionState is the one kind there is.
     */
    interface ChangeEvent {
    }

    interface Listener {
        void onChanged(ChangeEvent event);
    }
}
