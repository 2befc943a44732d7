package unnamed;

/**
 * A version of the phone app's protocol that the phone advertises (as a capability "<name>_<version>")
 * and whether a phone that has it is reachable now.
 */
public class TranscriptionVersion {
    public final String mVersionName;
    public final boolean mSupported;

    public TranscriptionVersion(String versionName, boolean supported) {
        mVersionName = versionName;
        mSupported = supported;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public boolean isSupported() {
        return mSupported;
    }

    @Override
    public String toString() {
        return mVersionName + (mSupported ? " (reachable)" : "");
    }
}
