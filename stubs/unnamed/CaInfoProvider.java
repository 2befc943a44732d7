/*
 * Stand-in for the lookup of the companion app on the paired phone (the phone is outside this
 * build): the link stores the version code of each companion app type in the "phone_info"
 * preferences ("ca_version_<type>"); a type with none stored is reported as not found.
 */
package unnamed;

import android.content.Context;

public class CaInfoProvider {
    private static final CaInfoProvider sInstance = new CaInfoProvider();

    public static CaInfoProvider getInstance() {
        return sInstance;
    }

    /** Answer of requestCaInfo. */
    public abstract static class Callback {
        public abstract void onSuccess(boolean isLocal, CaAppInfo info);

        public abstract void onFailure(String cause);
    }

    /** The companion app found on the phone. */
    public static class CaAppInfo {
        public final CaAppType mType;
        public final long mVersionCode;

        public CaAppInfo(CaAppType type, long versionCode) {
            mType = type;
            mVersionCode = versionCode;
        }

        public long getVersionCode() {
            return mVersionCode;
        }

        @Override
        public String toString() {
            return "CaAppInfo{" + mType + ", versionCode=" + mVersionCode + "}";
        }
    }

    public void requestCaInfo(CaAppType type, Callback callback) {
        Context context = AppContextHolder.getContext();
        long version = context == null ? 0L
                : context.getSharedPreferences(PhoneInfo.PREFS, Context.MODE_PRIVATE).getLong("ca_version_" + type.name(), 0L);
        if (version > 0) {
            callback.onSuccess(false, new CaAppInfo(type, version));
        } else {
            callback.onFailure("companion app " + type + " not found on the phone");
        }
    }
}
