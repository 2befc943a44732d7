package unnamed;

/**
 * Settings of the usage log: the tracking id of the app and the log format version. apply()
 * fixes them; later sets are refused.
 */
public class SaLogConfig {
    private String mAppId;
    private String mVersion;
    private boolean mApplied;

    public void setAppId(String appId) {
        if (mApplied) {
            throw new IllegalStateException("config already applied");
        }
        mAppId = appId;
    }

    public void setVersion(String version) {
        if (mApplied) {
            throw new IllegalStateException("config already applied");
        }
        mVersion = version;
    }

    public void apply() {
        if (mAppId == null || mVersion == null) {
            throw new IllegalStateException("app id and version are required");
        }
        mApplied = true;
    }

    public boolean isApplied() {
        return mApplied;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getVersion() {
        return mVersion;
    }
}
