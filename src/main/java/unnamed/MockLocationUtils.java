package unnamed;

import android.location.Location;

/**
 * Utils for checking if the location object is a mock one.
 */
public final class MockLocationUtils {

    /**
     * A null location throws, because the platform flag is read directly.
     */
    public static boolean isMockLocation(Location location) {
        return MockLocationCheck.isMockLocation(location);
    }

    public static class MockLocationCheck {
        public static boolean isMockLocation(Location location) {
            return location.isFromMockProvider();
        }
    }
}
