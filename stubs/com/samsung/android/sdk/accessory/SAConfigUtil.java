/*
 * Stand-in for com.samsung.android.sdk.accessory.SAConfigUtil of the Samsung accessory SDK (no
 * package registry serves it): log helpers that keep a device's full address out of the log.
 */
package com.samsung.android.sdk.accessory;

public final class SAConfigUtil {
    private SAConfigUtil() {
    }

    /**
     * "id/address" with all but the last two octets of the address masked, e.g. 7/XX:XX:XX:XX:9A:BC.
     */
    public static String printForLog(long accessoryId, String address) {
        if (address == null) {
            return accessoryId + "/null";
        }
        String[] octets = address.split(":");
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < octets.length; i++) {
            if (i > 0) {
                masked.append(':');
            }
            masked.append(i < octets.length - 2 ? "XX" : octets[i]);
        }
        return accessoryId + "/" + masked;
    }
}
