/*
 * Static helpers that report the watch's link state. getNetworkStatus returns a network code from
 * Bluetooth, wearable and mobile-data settings. getConnectionState maps the companion install
 * status to a code. buildGearInfo gathers the saved gear info, versions, service-enable flags, a
 * hashed serial number and these connection codes into one Bundle. Every result is read fresh on
 * each call from TransportConfig, GearState, PropertyUtil, CountryISOSelector and the platform
 * settings.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.provider.SapConnectionProvider;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.preference.SavedGearInfo;

import java.security.NoSuchAlgorithmException;

public class SapConnectionUtil {
    /**
     * Returns 7 when Bluetooth is on and transport type 2 is present. Otherwise, with mobile data
     * on and airplane mode off, it returns 0 for wearable network type 0 and 1 for any other type.
     * With data off or airplane mode on, it returns -1.
     */
    public static int getNetworkStatus() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            WpLogger.logInfo("SapConnectionUtil", "[ACCESSORY_SCS] bluetoothAdapter is null");
        } else if (bluetoothAdapter.isEnabled() && TransportConfig.hasTransportType(2)) {
            return 7;
        }

        final boolean connected = WearableProviderManager.getInstance().isConnected();
        // Stays -1 when the wearable is not connected, so a disconnected wearable with data on
        // still yields 1.
        int networkConnectionType = -1;
        if (connected) {
            networkConnectionType = WearableProviderManager.getInstance().getNetworkConnectionType();
        }

        WpLogger.logInfo("SapConnectionUtil", "[ACCESSORY_SCS] networkType : " + networkConnectionType);

        boolean isNetWorkEnabled = false;
        // Data counts as on if either the secure or the global setting reads 1; a missing setting
        // defaults to 1, so it also counts as on.
        if (Settings.Secure.getInt(MediatorHolder.getApplicationContext().getContentResolver(), "mobile_data", 1) == 1 || Settings.Global.getInt(MediatorHolder.getApplicationContext().getContentResolver(), "mobile_data", 1) == 1) {
            isNetWorkEnabled = true;
        }

        final boolean isAirPlaneModeOn = CommonNetworkUtil.isAirplaneModeOn();

        if (isNetWorkEnabled && isAirPlaneModeOn == false) {
            if (networkConnectionType == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Without transport type 2 the state is 1. With it, INSTALLED and any unlisted status give 0,
     * NOT_INSTALLED gives 4 and UNKNOWN gives 2. An exception from these lookups gives 3.
     */
    public static int getConnectionState() {
        int connectionState;
        try {
            boolean isProviderConnect = TransportConfig.hasTransportType(2);
            if (isProviderConnect) {
                if (GearState.getInstallStatus().equals(GearState.InstallStatus.INSTALLED)) {
                    connectionState = 0;
                } else if (GearState.getInstallStatus().equals(GearState.InstallStatus.NOT_INSTALLED)) {
                    connectionState = 4;
                } else if (GearState.getInstallStatus().equals(GearState.InstallStatus.UNKNOWN)) {
                    connectionState = 2;
                } else {
                    connectionState = 0;
                }
            } else {
                connectionState = 1;
            }
        } catch (Exception ex) {
            WpLogger.logDebug("SapConnectionUtil", "connectionState check : " + ex);
            connectionState = 3;
        }

        return connectionState;
    }


    /**
     * Always sets companionServiceInstalled to true and fills the remaining keys from saved
     * preferences. HashedSerialNumber is left out when hashing throws NoSuchAlgorithmException.
     */
    public static Bundle buildGearInfo() {
        WpLogger.logInfo("SapConnectionUtil", "responseGearInfo1");
        final Bundle bundle = new Bundle();
        final SavedGearInfo savedGearInfo = GearPreferences.getInstance().getGearInfo();
        bundle.putBoolean("companionServiceInstalled", true);
        bundle.putString("CSVersion", PackageUtil.getFormattedSPayVersion());
        String gearVersion = GearState.getGearVersion();
        // An empty gear version leaves TPKVersion out, and an all-digit version is formatted
        // first. The possibly formatted value also feeds isTPKStub, which is true when the
        // interface version is below 3.
        if (!"".equals(gearVersion)) {
            if (!TextUtils.isEmpty(gearVersion) && TextUtils.isDigitsOnly(gearVersion)) {
                gearVersion = PackageUtil.formatPackageVersion(gearVersion);
            }
            bundle.putString("TPKVersion", gearVersion);
        }
        bundle.putString("model", savedGearInfo.model);
        bundle.putString("modelName", savedGearInfo.modelName);
        bundle.putBoolean("isTPKStub", GearInterfaceHelper.checkGearInterfaceVersion(gearVersion) < 3);

        // With flag 1, the service is enabled only for a TRUE Kr result; FALSE disables it, and
        // any other result disables it with error 6601 "ERROR_NETWORK". Flag 2 disables without an
        // error, and any other flag disables with the same error.
        if (PropertyUtil.getInstance().getEnable() == 1) {
            if (CountryISOSelector.checkKrGear(MediatorHolder.getApplicationContext()) == CountryISOSelector.Result.TRUE) {
                bundle.putBoolean("isServiceEnabled", true);
            } else if (CountryISOSelector.checkKrGear(MediatorHolder.getApplicationContext()) == CountryISOSelector.Result.FALSE) {
                bundle.putBoolean("isServiceEnabled", false);
            } else {
                WpLogger.logInfo("SapConnectionUtil", "[ACCESSORY_SERVICE] type is Unknown ");
                bundle.putBoolean("isServiceEnabled", false);
                bundle.putString("errorCode", String.valueOf(6601));
                bundle.putString("errorMessage", "ERROR_NETWORK");
            }
            final String minSupportedGearPlatformVersion = GearPreferences.getInstance().getMinimumGearPlatformVersion();
            // An update is flagged when compareVersions, given the minimum and the saved platform
            // version, returns a string equal to the minimum.
            bundle.putBoolean("binaryUpdateRequired", minSupportedGearPlatformVersion.equals(PackageUtil.compareVersions(minSupportedGearPlatformVersion, savedGearInfo.gearPlatformVersion)));

        } else if (PropertyUtil.getInstance().getEnable() == 2) {
            WpLogger.logInfo("SapConnectionUtil", "[ACCESSORY_SERVICE] CE :" + PropertyUtil.getInstance().getEnable());
            bundle.putBoolean("isServiceEnabled", false);
        } else {
            WpLogger.logInfo("SapConnectionUtil", "[ACCESSORY_SERVICE] CE :" + PropertyUtil.getInstance().getEnable());
            bundle.putBoolean("isServiceEnabled", false);
            bundle.putString("errorCode", String.valueOf(6601));
            bundle.putString("errorMessage", "ERROR_NETWORK");
        }

        try {
            bundle.putString("HashedSerialNumber", RSA.getParamHash(savedGearInfo.serialNumber));
        } catch (NoSuchAlgorithmException e) {
            WpLogger.logDebug("SapConnectionUtil", "Hashed SN : " + e);
        }


        bundle.putInt("connectionState", getConnectionState());
        // Type 2 is checked first, so when both transport types are present connectionType is 1.
        if (TransportConfig.hasTransportType(2)) {
            bundle.putInt("connectionType", 1);
        } else if (TransportConfig.hasTransportType(16)) {
            bundle.putInt("connectionType", 2);
        } else {
            bundle.putInt("connectionType", 0);
        }

        final String initTimestamp = PropertyUtil.getInstance().getGearInitTimestamp();
        WpLogger.logInfo("SapConnectionUtil", "[ACCESSORY_SERVICE] init timestamp :" + initTimestamp);
        WpLogger.logInfo("SapConnectionUtil", "[ACCESSORY_SERVICE] SAP Connected :" + SapConnectionProvider.getInstance().isConnected());
        bundle.putString("initializedTime", initTimestamp);
        return bundle;
    }
}
