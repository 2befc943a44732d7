/*
 * Creates settings fragments by key and caches them, so a key returns the same fragment until
 * clearFragments empties the cache. The process-wide instance from getInstance also holds the
 * current key, initially "home", a region and the device list that decides which reset screen is
 * built.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.samsung.android.spay.common.setting.data.DeviceJs;

import java.util.Hashtable;
import java.util.List;

public class SettingFragmentManager {
    public static SettingFragmentManager m_seFragmentMgr = null;
    public List<DeviceJs> devices = null;
    public final Hashtable<String, Fragment> mFragmentHashTable = new Hashtable<>();
    public Region2 region;
    public String currentKey = "home";

    public enum Region2 {
        GLOBAL,
        KOR
    }

    public static SettingFragmentManager getInstance() {
        if (m_seFragmentMgr == null) {
            m_seFragmentMgr = new SettingFragmentManager();
        }
        return m_seFragmentMgr;
    }

    public Fragment getFragment(String key) {
        // Hashtable rejects null keys, so a null key throws NullPointerException here.
        Fragment fragment = this.mFragmentHashTable.get(key);
        if (fragment == null) {
            WpLogger.logAsVerbose("SettingFragmentMgr", "getFragment new mFragmentHashTable : " + this.mFragmentHashTable.size());
            fragment = createFragment(key);
            this.mFragmentHashTable.put(key, fragment);
        }
        return fragment;
    }

    public final Fragment createFragment(String key) {
        int c;
        // Keys map to codes first; "home" and any unknown key both reach the default branch and
        // get SettingsFragment.
        switch (key) {
            case "myinfo":
                c = 0;
                break;
            case "home":
                c = 3;
                break;
            case "about_samsung_pay":
                c = 1;
                break;
            case "reset_app":
                c = 2;
                break;
            default:
                c = -1;
                break;
        }
        switch (c) {
            case 0:
                return new MyInfoFragment();
            case 1:
                return new VersionInfoFragment();
            case 2:
                // With the flag on, the device reset screen is built unless exactly one device is
                // known, a null list included. It receives the list held at creation and is
                // cached, so reassigning devices later does not reach it before clearFragments.
                if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_DEVICE_BINDING_RESET_APP_ON_OTHER_DEVICE")) {
                    List<DeviceJs> list = this.devices;
                    if (list == null || list.size() != 1) {
                        return new SettingsResetDeviceFragment(this.devices);
                    }
                    return new ResetAppFragment();
                }
                return new ResetAppFragment();
            default:
                return new SettingsFragment();
        }
    }

    public String getCurrentKey() {
        return this.currentKey;
    }

    public void setCurrentKey(String key) {
        this.currentKey = key;
    }

    public void clearFragments() {
        this.mFragmentHashTable.clear();
    }

    public void setRegion(Region2 region) {
        this.region = region;
    }
}
