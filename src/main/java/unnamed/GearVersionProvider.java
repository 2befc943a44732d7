package unnamed;

/**
 * The version of the pay app on the watch, as the watch last reported it; null until it did. The
 * reported version is also the watch's version in GearState (which keeps it for the version
 * checks, the About screen and the update check's preferences).
 */
public class GearVersionProvider {
    public static volatile String gearVersion;

    private GearVersionProvider() {
    }

    public static void setGearAppVersion(String version) {
        gearVersion = version;
        GearState.setGearVersion(version);
    }
}
