package unnamed;

import com.google.crypto.tink.config.TinkFips;

/**
 * Whether Tink (the served library) runs restricted to FIPS-approved algorithms on this device.
 */
public final class DeviceUtil2 {

    public static boolean isSupported() {
        return TinkFips.useOnlyFips();
    }
}
