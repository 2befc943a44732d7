/*
 * Turns a colon-separated remote config string into a "Y" or "N" availability answer. parseConfig
 * fills the shared values map, and checkStatus then reads it, returning "N" at the first failed
 * check and "Y" otherwise. The checks run in this order: open flag, CA minimum version against the
 * package version, OS binary, and gear minimum version against the current gear version.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;

public class VisionStatusChecker {
    public String openKey = "is_open", caVisionKey = "is_ca_vision",
            gearVisionKey = "is_gear_vision", osBinaryKey = "is_os_binary";
    public Map<String, String> values = new HashMap<String, String>();

    public String checkStatus() {
        String isOpen = this.values.get(this.openKey);
        String caver = this.values.get(this.caVisionKey);
        String gearmin = this.values.get(this.gearVisionKey);
        String osbin = this.values.get(this.osBinaryKey);
        // The open flag is absent on a fresh instance or when no config starting with "Y" was
        // parsed, so either case yields "N".
        if (!"Y".equals(isOpen)) {
            WpLogger.logVerbose("DefultChecker", "IS_OPEN: N");
            return "N";
        }

        String packageVer = DeviceUtil.getPackageId();
        if (!TextUtils.isEmpty(caver) && DeviceSupportUtils.isBelowMinVersion(caver, packageVer)) {
            WpLogger.logVerbose("DefultChecker", "ca min version is: " + caver + " ;ca current version is: " + packageVer);
            return "N";
        }

        if (DeviceSupportUtils.isUnsupportedOsBinary(osbin)) {
            return "N";
        }

        String gearVer = GearState.getGearVersion();
        // A digits-only gear version is reformatted through PackageUtil before it is compared with
        // gearmin; an empty gearmin skips the comparison.
        if (!TextUtils.isEmpty(gearVer) && TextUtils.isDigitsOnly(gearVer)) {
            gearVer = PackageUtil.formatPackageVersion(gearVer);
        }
        if (!TextUtils.isEmpty(gearmin) && DeviceSupportUtils.isBelowMinVersion(gearmin, gearVer)) {
            WpLogger.logVerbose("DefultChecker", "gear min version is: " + gearmin + " ;gear current version is: " + gearVer);
            return "N";
        }
        return "Y";
    }

    public void parseConfig(String remoteConfig) {
        // After the leading "Y", position 1 is the CA minimum, position 2 the OS binary and
        // position 3 the gear minimum, e.g. "Y:1.2:B1:3.0". split drops trailing empty fields, so
        // "Y:1.2::" stores 1.2 and nulls for the other two. A config that does not start with "Y"
        // leaves earlier values untouched.
        if (remoteConfig != null && remoteConfig.startsWith("Y")) {
            this.values.put(this.openKey, "Y");
            String[] split = remoteConfig.split(":");
            if (split.length > 1) {
                this.values.put(this.caVisionKey, split[1]);
            } else {
                this.values.put(this.caVisionKey, null);
            }
            if (split.length > 2) {
                this.values.put(this.osBinaryKey, split[2]);
            } else {
                this.values.put(this.osBinaryKey, null);
            }
            if (split.length > 3) {
                this.values.put(this.gearVisionKey, split[3]);
            } else {
                this.values.put(this.gearVisionKey, null);
            }
        }  
    }
}
