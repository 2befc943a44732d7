/*
 * Turns a '|' separated list into the names of the entries that pass device checks. Each entry
 * reads name:caVersion:excluded:gearVersion, and the later fields are optional. parseEntry drops
 * an entry when DeviceSupportUtils.isVersionLower is true for the entry's version field and the
 * current CA or gear version, or when isDeviceExcluded is true for the third field. parseList
 * keeps the surviving names in values.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a '|' separated supported list and keeps the entries whose
 * version requirements are met by the current CA and gear.
 */
public class ListChecker {

    public final List<String> values = new ArrayList<>();

    /*
     * splitted list by '|'
     * parse one by one value
     */
    public void parseList(String list) {
        // A null list returns before clearing, so the previous values stay.
        if (list == null) return;
        values.clear();

        for (String value : list.split("\\|")) {
            value = parseEntry(value);
            if (value != null) {
                values.add(value);
            }
        }

        for (String item : values) {
            WpLogger.logVerbose("ListChecker", "result include: " + item);
        }
    }

    public final String parseEntry(String value) {
        WpLogger.logVerbose("ListChecker", "value is: " + value);
        String result = null;
        if (null == value) {
            return result;
        }
        // Example: "abc:2.0" checks only the CA version; "abc" keeps the name abc with no checks;
        // ":2.0" still gives null after passing its checks, because its name is empty.
        String[] splitted = value.split(":");
        if (splitted.length > 1) { // check CA version specified
            String caVersion = DeviceUtil.getPackageId();
            if (DeviceSupportUtils.isVersionLower(splitted[1], caVersion)) {
                WpLogger.logVerbose("ListChecker", "CA min version: " + splitted[1] +" ; CA current version: " + caVersion);
                return null;
            }
        }

        if (splitted.length > 2 && DeviceSupportUtils.isDeviceExcluded(splitted[2])) {
            return null;
        }

        if (splitted.length > 3) {  // check Gear version specified
            String gearVersion = GearState.getGearVersion();
            // An all-digit gear version is reformatted by PackageUtil before the comparison; other
            // values are compared as they are.
            if (!TextUtils.isEmpty(gearVersion) && TextUtils.isDigitsOnly(gearVersion)) {
                gearVersion = PackageUtil.formatPackageVersion(gearVersion);
            }
            if (DeviceSupportUtils.isVersionLower(splitted[3], gearVersion)) {
                WpLogger.logVerbose("ListChecker", "gear min version is: " + splitted[3] +" ;gear current version is: " + gearVersion);
                return null;
            }
        }

        if (!TextUtils.isEmpty(splitted[0])) {
            result = splitted[0];
        }

        return result;
    }

    public List<String> getValues() {
        return values;
    }
}
