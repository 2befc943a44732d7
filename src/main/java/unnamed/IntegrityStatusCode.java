package unnamed;

/**
 * The device integrity status (see {@link IntegrityStatusProvider}). The value is the detail the
 * exit dialog shows for a detected threat.
 */
public enum IntegrityStatusCode {
    STATUS_OK("OK"),
    /** The keystore (AKS) or the ciphers built on it could not be set up or used. */
    DEVICE_INTEGRITY_FAILED_ERROR_AKS("AKS"),
    SECURITY_THREATS_DETECTED_FXSHIELD("FXSHIELD"),
    SECURITY_THREATS_DETECTED_ROOTED("ROOTED"),
    SECURITY_THREATS_DETECTED_MEM("MEM"),
    SECURITY_THREATS_DETECTED_LIBMOD("LIBMOD"),
    SECURITY_THREATS_DETECTED_VM("VM"),
    SECURITY_THREATS_DETECTED_APIHOOK("APIHOOK"),
    SECURITY_THREATS_DETECTED_APKMOD("APKMOD"),
    SECURITY_THREATS_DETECTED_DEXFILE("DEXFILE");

    private final String value;

    IntegrityStatusCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
