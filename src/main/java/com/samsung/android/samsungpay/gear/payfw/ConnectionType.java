/*
 * Network connection kinds with integer codes: DISCONNECTED is -1 and the rest run from 0 to 6. A
 * static map built once from values() lets valueOf(int) turn a code back into its constant.
 */
package com.samsung.android.samsungpay.gear.payfw;

import java.util.HashMap;
import java.util.Map;

public enum ConnectionType {
    DISCONNECTED(-1),
    CELLULAR(0),
    WIFI(1),
    BLUETOOTH(2),
    ETHERNET(3),
    VPN(4),
    WIFI_AWARE(5),
    LOWPAN(6);

    public static final Map<Integer, ConnectionType> map = new HashMap();

    static {
        ConnectionType[] types;
        int count = (types = values()).length;

        for(int index = 0; index < count; ++index) {
            ConnectionType con = types[index];
            map.put(con.value, con);
        }

    }

    public final int value;

    private ConnectionType(int value) {
        this.value = value;
    }

    /**
     * Codes outside -1 to 6 return null rather than throwing.
     */
    public static ConnectionType valueOf(int data) {
        return map.get(data);
    }

    public int getValue() {
        return this.value;
    }
}
