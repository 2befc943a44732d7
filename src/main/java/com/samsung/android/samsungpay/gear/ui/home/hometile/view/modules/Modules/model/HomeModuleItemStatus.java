/*
 * Keeps one process-wide timestamp in a lazily created single instance, set to the creation time
 * on first access; the static getter and setter reach it through the synchronized getInstance.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.model;

public class HomeModuleItemStatus {
    public Long timestamp = 0L;

    public static HomeModuleItemStatus instance;

    private HomeModuleItemStatus() {
        timestamp = System.currentTimeMillis();
    }

    public static synchronized HomeModuleItemStatus getInstance() {
        if ( instance == null ) {
            instance = new HomeModuleItemStatus();
        }
        return instance;
    }

    public static long getTimestamp() {
        return getInstance().timestamp;
    }

    public static void setTimestamp(long timestamp) {
        getInstance().timestamp = timestamp;
    }

}
