/*
 * Builds the ACC_HELLO message and opens an accessory connection to deliver it. The payload
 * carries five things: the package version, the update version info, a fixed version code, the
 * installed-app flags and the stay-connected high-priority flag. AccessoryPOUtil.buildMessage
 * wraps that payload once. An anonymous AccessoryRequester then returns the prebuilt message from
 * createMessage, and its connection is opened with the given callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

public class AccessoryHelloSender {
    public static void send(Context context, final AccessoryPOCallback accessoryPOCallback) {
        int appsCategory = AccessoryPOUtil.getInstalledAppFlags(MediatorHolder.getApplicationContext());
        final SafeJsonObject helloData = new SafeJsonObject();
        String version = DeviceUtil.getPackageId();
        // A purely numeric package id is reformatted by PackageUtil, while an empty or non-numeric
        // id is sent unchanged.
        if (!TextUtils.isEmpty(version) && TextUtils.isDigitsOnly(version)) {
            version = PackageUtil.formatPackageVersion(version);
        }
        String updateVersionInfo = PackageUtil.getPreferredGearVersion();
        String lastGearMandatoryVersion = SharedPrefsManager.getInstance().getLastGearMandatoryVersion();
        // With no preferred version the value becomes "0" and the mandatory version is left out.
        // Otherwise the two are joined, so preferred "5" and mandatory "3" give "5,3".
        if (TextUtils.isEmpty(updateVersionInfo)) {
            GearAppState.onMissingVersion();
            updateVersionInfo = "0";
        } else {
            updateVersionInfo = updateVersionInfo + "," + lastGearMandatoryVersion;
        }
        // The key depends only on the mandatory version. A non-empty, all-digit value selects
        // update_version_info, and anything else selects update_info.
        if (!TextUtils.isEmpty(lastGearMandatoryVersion) && TextUtils.isDigitsOnly(lastGearMandatoryVersion)) {
            helloData.putString("update_version_info", updateVersionInfo);
        } else {
            helloData.putString("update_info", updateVersionInfo);
        }
        helloData.putString("version", version);
        helloData.putValue("version_code", 511720206);
        helloData.putValue("installed_app", appsCategory);
        // Any expiry time other than -1 turns the high-priority flag on.
        boolean enableStayConnectedHiPri = PropertyStore2.getInstance().getExpiryTime() != -1;
        helloData.putBoolean("enable_stay_connected_hipri", enableStayConnectedHiPri);
        final SafeJsonObject helloMessage = AccessoryPOUtil.buildMessage("ACC_HELLO", helloData);
        new AccessoryRequester("AccessoryHello") {
            @Override
            public SafeJsonObject createMessage() {
                return helloMessage;
            }
        }.openConnection(accessoryPOCallback);
    }
}
