/*
 * Static helpers around the push client: decide from the device sales code whether it is
 * supported, check whether an acceptable version is installed, and start the version lookup that
 * ends in the install popup. The current popup sits in a static field that ShowPopupRunnable
 * writes and VersionResultListener reads, so one popup is tracked at a time. Registration ids are
 * saved through CommonPreferences.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;
import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.IOException;

public class SppInstallHelper {
    public static final String TAG = "ax2";

    public static SDialog sppPopup;

    /**
     * A failed country lookup leaves byCode null, which makes the result false.
     */
    public static boolean isSupportSPP() {
        boolean supported = false;
        String salesCode = PlatformSelector.getSystemProperty("ro.csc.sales_code");
        CountryISOSelector.Country byCode;
        try {
            // keeps the IOException handler valid for the lookup below
            if (false) {
                throw new IOException();
            }
            byCode = ServiceUtil.getCountryByCode(MediatorHolder.getApplicationContext(), salesCode);
        } catch (IOException e) {
            e.printStackTrace();
            byCode = null;
        }
        WpLogger.logDebug(TAG, "isSupportSPP() - cc : " + byCode);

        // && binds before ||, so KR alone is enough, while CN also needs the SpayCommonUtils
        // device check to pass.
        if ((SpayCommonUtils.isSamsungDevice() && byCode == CountryISOSelector.Country.CN) || byCode == CountryISOSelector.Country.KR) {
            supported = true;
        }

        return supported;
    }

    /**
     * isFound becomes true only when compareVersions returns something other than "1.3.4"; a
     * missing package or NameNotFoundException leaves it false, so the method reports not
     * installed.
     */
    public static boolean isSPPClientNotInstalled(Context context) {
        WpLogger.logInfo(TAG, "checkSPPClientNotInstalled");

        boolean isFound = false;

        PackageManager pm = context.getPackageManager();

        if (PackageUtil.isPackageInstalled(MediatorHolder.getApplicationContext(), "com.sec.spp.push")) {
            try {
                String comparedVer = PackageUtil.compareVersions(pm.getPackageInfo("com.sec.spp.push", PackageManager.GET_META_DATA).versionName, "1.3.4");
                // true ^ x is the same as !x.
                isFound = true ^ "1.3.4".equals(comparedVer);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        WpLogger.logInfo(TAG, "sppFound : " + isFound);

        return !isFound;
    }

    /**
     * Needs a live, non-finishing activity from MediatorHolder; otherwise no lookup starts.
     */
    public static void showSPPPopup() {
        Activity activity = MediatorHolder.getActivity();
        if (activity != null && !activity.isFinishing()) {
            checkLatestVersion(activity);
        }
    }

    public static SppInstallHelper newInstance() {
        return new SppInstallHelper();
    }

    public void saveSppRegId(String regId) {
        // Null or empty ids are skipped, so a stored id is never overwritten by a blank one here.
        if (!TextUtils.isEmpty(regId)) {
            CommonPreferences.getInstance().setSppRegId(regId);
        }
    }

    public static void checkLatestVersion(Activity activity) {
        // The result arrives asynchronously at VersionResultListener, which may post
        // ShowPopupRunnable to this activity's UI thread.
        AppStoreVersionManager.getInstance().getLatestVersion(AppType.PUSH, new VersionResultListener(activity));
    }

    public static SDialog getSppPopup() {
        return sppPopup;
    }

    /**
     * Returns its argument, so callers can store and use the dialog in one expression.
     */
    public static SDialog setSppPopup(SDialog sppPopup) {
        SppInstallHelper.sppPopup = sppPopup;
        return sppPopup;
    }

    public static String getTag() {
        return TAG;
    }
}
