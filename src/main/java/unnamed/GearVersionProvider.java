package unnamed;

/**
 * The version of the pay app on the watch, as the watch last reported it; null until it did.
 */
public class GearVersionProvider {
    public static volatile String gearVersion;

    private GearVersionProvider() {
    }

    public static void setGearAppVersion(String version) {
        gearVersion = version;
    }
}
