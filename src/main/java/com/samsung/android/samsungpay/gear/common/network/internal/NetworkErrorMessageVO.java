package com.samsung.android.samsungpay.gear.common.network.internal;

/**
 * The string resources of the title and message shown for a server error code.
 */
public class NetworkErrorMessageVO {
    public final int title;
    public final int message;

    public NetworkErrorMessageVO(int title, int message) {
        this.title = title;
        this.message = message;
    }
}
