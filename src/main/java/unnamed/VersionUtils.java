/*
 * Checks compatibility between the SDK inside the app, a partner app's SDK, and server-side block
 * lists. Results are status codes: 0 means usable, -357 means the app should update, -358 means
 * the partner should update, -352 means the service is unavailable, and -300 means the app cannot
 * update. Version strings are packed into ints as major<<12 | minor<<8 | patch, so plain integer
 * comparisons order them. When the app's own version is blocked and no update is available, the
 * latest policy is requested in the background.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.apppolicy.AppPolicyApi;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.SdkVersionControlDbManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvSigninCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.appversion.AppVersionApiManager;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvVersionInfo;
import com.samsung.android.samsungpay.gear.common.serverinterface.NetworkCommonCBInterface;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

public class VersionUtils {
    private static final String TAG = "VersionUtils";

    public static final String versionName = SpaySdk.getVersionName();
    /**
     * Masking with 0xFF00 keeps bits 8–15 and drops the low byte. For a code packed as 2.1.3
     * (0x2103), that gives 0x2100.
     */
    public static final int versionApiLevel = SpaySdk.getVersionCode() & 0xFF00;
    public static final int versionCode = SpaySdk.getVersionCode();

    /**
     * Fails only when the app's API level is below the partner's and an update exists (-357). A
     * lower level with no update available still returns 0.
     */
    public static int checkApiLevel(Context context, String partnerApiLevel) {
        int ret;
        int spaySDKApiCode;
        int partnerApiCode;

        WpLogger.logInfo(TAG, "[checkApiLevel] Partner API Level : " + partnerApiLevel);
        WpLogger.logInfo(TAG, "[checkApiLevel] SamsungPay SDK Version (major.minor is API Level) : " + versionName);

        spaySDKApiCode = VersionUtils.versionApiLevel;
        // A malformed partner string yields -1, which is below any non-negative level, so the
        // check passes.
        partnerApiCode = VersionUtils.parseApiLevel(partnerApiLevel);

        if(spaySDKApiCode < partnerApiCode) {
            WpLogger.logInfo(TAG, "[checkApiLevel] SamsungPay's API Level is lower then Partner defined API Level");

            if(SpayUpdateManager.updateOrgAvailable()) {
                WpLogger.logInfo(TAG, "[checkApiLevel] SamsungPay can update. Spay App need to update");
                ret = -357;
            } else {
                WpLogger.logInfo(TAG, "[checkApiLevel] No SDK API level update for Samsung Pay app.");
                WpLogger.logInfo(TAG, "[checkApiLevel] If not branch out, Skip the error for daily dilitest.");
                ret = 0;
            }
        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * The partner check runs first: a partner below the minimum returns -358 even if the app is
     * also too old. The app side compares the full version code, not the masked level.
     */
    public static int checkApiLevels(int partnerApiLevel, int sdkApiLevel) {
        int spaySdkApiLevel = versionCode;
        int ret;

        if (partnerApiLevel < sdkApiLevel) {
            String msg = "Partner App need to be upeated";
            WpLogger.logInfo(TAG, msg);
            ret = -358;
        } else if (spaySdkApiLevel < sdkApiLevel){
            String msg = "SamsungPay App need to be upeated";
            WpLogger.logInfo(TAG, msg);
            ret = -357;
        } else {
            ret = 0;
        }

        return ret;
    }


    public static int checkSdkVersion(Context context, String minVersion, String maxVersion, String partnerSdkVersion) {
        int ret;
        WpLogger.logInfo(TAG, "SDK Version in SamsungPay : " + SpaySdk.getVersionName());
        WpLogger.logInfo(TAG, "SDK Version in Partner :  " + partnerSdkVersion);

        int partnerVersion = parseVersion(partnerSdkVersion);
        int minSdkVersion = parseVersion(minVersion);
        int maxSdkVersion = parseVersion(maxVersion);

        // Only an exact "0.0.0" parses to 0; a malformed minimum parses to -1 and continues to the
        // comparisons.
        if(minSdkVersion == 0) {
            return -352;
        }


        ret = checkApiLevels(partnerVersion, minSdkVersion);
        if(ret != 0) return ret;

        // Reached only when both sides meet the minimum; the result then depends on major/minor
        // levels against the maximum.
        ret = checkMajorVersion(partnerVersion, maxSdkVersion);

        return ret;
    }

    public static int checkSdkVersionBlocking(Context context, String sdkservicetype, String partnerSdkVersion) {
        WpLogger.logInfo(TAG, "[checkSDKVersionBlocking] Partner Service Type : " + sdkservicetype);
        WpLogger.logInfo(TAG, "[checkSDKVersionBlocking] Partner SDK Version : " + partnerSdkVersion);
        String spaySDKVersion = VersionUtils.versionName;
        WpLogger.logInfo(TAG, "[checkSDKVersionBlocking] SamsungPay SDK Version : " + spaySDKVersion);

        SdkVersionControlDbManager versionDb = SdkVersionControlDbManager.getInstance();
        int ret;

        // The app's own SDK version is checked before the partner's, so an app-side block takes
        // precedence over a partner-side block.
        if (versionDb.isSdkVersionBlocked(sdkservicetype, spaySDKVersion)) {
            WpLogger.logInfo(TAG, "[checkSDKVersionBlocking] SDK in SamsungPay is not white list");

            //check update available
            if (SpayUpdateManager.updateOrgAvailable()) {
                WpLogger.logInfo(TAG, "[checkSDKVersionBlocking] SamsungPay can update. Spay App need to update");
                ret = -357;
            } else {
                WpLogger.logInfo(TAG, "[checkSDKVersionBlocking] SamsungPay can not update. SDK Service is not available");
                ret = -352;
            }

        }else if (versionDb.isSdkVersionBlocked(sdkservicetype, partnerSdkVersion)) {
            WpLogger.logInfo(TAG, "[checkSDKVersionBlocking] SDK in Partner is not white list");
            WpLogger.logInfo(TAG, "[checkSDKVersionBlocking] Partner App need to update");
            ret = -358;

        } else {
            ret = 0;
        }

        return ret;
    }

    public static int checkSpayAppVersionBlocking(Context context,  String sdkservicetype) {

        //check SamsungPay app is new or old
        String spayAppVersion = PackageUtil.getFormattedSPayVersion();
        WpLogger.logInfo(TAG, "[checkSpayAppVersionBlocking] Partner Service Type : " + sdkservicetype);
        WpLogger.logInfo(TAG, "[checkSpayAppVersionBlocking] SamsungPay App Version : " + spayAppVersion);

        SdkVersionControlDbManager adapter = SdkVersionControlDbManager.getInstance();

        int ret;
        if(adapter.isAppVersionBlocked(sdkservicetype, spayAppVersion)) {
            WpLogger.logInfo(TAG, "[checkSpayAppVersionBlocking] SamsungPay app version is not white list");

            //check update available
            if (SpayUpdateManager.updateOrgAvailable()) {
                WpLogger.logInfo(TAG, "[checkSpayAppVersionBlocking] SamsungPay can update. Spay App need to update");
                ret = -357;
            } else {
                WpLogger.logInfo (TAG, "[checkSpayAppVersionBlocking] SamsungPay can not update. SDK Service is not available");
                //call policy api to receive latest policy
                refreshPolicy(context, null);
                ret = -352;
            }

        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * Compares only the partner's masked level with the app's. Partner 2.3.0 (0x2300) against app
     * 0x2100 with max 2.2.0 (0x2200) gives -300; with max 2.4.0 it gives -357.
     */
    public static int checkMajorVersion(int partnerVersion, int maxSdkVersion) {
        String msg;
        int ret;

        int maj = partnerVersion & 0xFF00;
        int spayMaj = VersionUtils.versionApiLevel;

        if (spayMaj < maj) {
            if(maxSdkVersion < maj) {
                msg = "SamsungPay App can not be updated";
                WpLogger.logInfo(TAG, msg);
                ret = -300;
            } else {
                msg = "SamsungPay App need to be upeated";
                WpLogger.logInfo(TAG, msg);
                ret = -357;
            }
        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * Fewer than three numeric parts throws inside the try and returns -1; extra parts are
     * ignored.
     */
    public static int parseVersion(String version) {
        String[] value = version.split("\\.");

        int maj;
        int min;
        int patch;
        try {
            maj = Integer.valueOf(value[0]);
            min = Integer.valueOf(value[1]);
            patch = Integer.valueOf(value[2]);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        // The fields overlap when minor reaches 16 or patch reaches 256. For example, 1.16.0 packs
        // to 4096, the same value as 1.0.0.
        int ver = maj << 12 | min << 8 | patch << 0;

        return ver;
    }

    /**
     * Same packing as parseVersion without the patch, so "2.1" gives 0x2100, comparable with
     * versionApiLevel.
     */
    public static int parseApiLevel(String version) {
        String[] value = version.split("\\.");

        int maj;
        int min;
        try {
            maj = Integer.valueOf(value[0]);
            min = Integer.valueOf(value[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        int ver = maj << 12 | min << 8;

        return ver;
    }

    /**
     * Fetches the current version info. When the server's policy date differs from the saved one,
     * member-pay users request the app policy and report its outcome. Other users report true
     * immediately. Matching dates never invoke the callback, and a failed version request reports
     * false. The callback may be null.
     */
    public static void refreshPolicy(Context context, final ResultCallback callback) {
        WpLogger.logInfo(TAG, "refreshPolicyIfRequired");
        AppVersionApiManager apiManager = new AppVersionApiManager();

        apiManager.requestVersion(new ProvSigninCBInterface() {
            @Override
            public void onComplete(ProvVersionInfo appInfo) {
                String policyUpdated = appInfo.getPolicyUpdateDate();
                String policySaved = PropertyStore2.getInstance().getPolicyUpdateDate();

                WpLogger.logInfo(TAG, "ProvApiManager.appVersion onComplete - policyUpdated: " +
                        policyUpdated + ", policySaved : " + policySaved);

                if (!TextUtils.equals(policyUpdated, policySaved)) {
                    if(PropertyStore2.getInstance().isMemberPay()) {
                        AppPolicyApi.requestAppPolicy(appInfo.getPolicyUpdateDate(), new NetworkCommonCBInterface() {
                            @Override
                            public void onCompleted(ResultInfo resultInfo) {
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            }

                            @Override
                            public void onFailed(String errorCode, Object cbData) {
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, Object cbData, ProvVersionInfo appInfo) {
                WpLogger.logVerbose(TAG,"ProvApiManager.appVersion onFailed.");

                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Receives true when a policy refresh succeeded or was not needed for the user, and false on
     * failure.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }
}
