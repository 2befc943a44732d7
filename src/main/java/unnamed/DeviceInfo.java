package unnamed;

import android.os.Build;

/** The watch's own build. */
public class DeviceInfo {
    /** The build type ("user" for a production build, "userdebug"/"eng" for test builds). */
    public static String getDeviceKey() {
        return Build.TYPE;
    }
}
