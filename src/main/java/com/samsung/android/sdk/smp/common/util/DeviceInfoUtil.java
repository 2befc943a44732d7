/*
 * Static helpers that read device, build, network, notification and package state for the SDK.
 * Many of them return a fallback value such as null, -1, "na", "" or false instead of throwing
 * when a service, permission or lookup is missing. Country support is decided by
 * isSupportCountryCode, which combines getFlavorType, the force-activation floating feature and
 * isCN, and isCN reads a CSC property through the reflective getSystemProperty helper. The SDK
 * version, numeric version and job id key helpers all go through getMetaData on the named package.
 */
package com.samsung.android.sdk.smp.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.data.UsageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import androidx.core.content.ContextCompat;

public class DeviceInfoUtil {
	private static final String TAG = DeviceInfoUtil.class.getSimpleName();

	// 디바이스 정보 관련 내부 변수
	private static final String PLATFORM_ANDROID = "Android";

	// defined fold feature
	private static final String SEC_FLOATING_FEATURE_TYPE_FOLD = "SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD";
	private static final String SEC_FLOATING_FEATURE_DISPLAY_SWITCH = "SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_WM_CONTROLS_DISPLAY_SWITCH";
	/**
	 * Compared by exact match against the floating feature value read in
	 * hasSppForceActivationFeature.
	 */
	private static final String VALUE_SEC_FLOATING_FEATURE_SPP_FORCE_ACTIVATION_MODE = "force_activation_mode";
	// CSC 국가 코드 관련 내부 변수
	private static final int MCC_LENGTH = 3;
	/**
	 * Matched in isSupportCountryCode; getFlavorType returns 'a', which matches neither of these.
	 */
	public static final char FLAVOR_TYPE_C = 'c';
	public static final char FLAVOR_TYPE_G = 'g';

    /**
     * Return values of getNetworkConnectionValue; cellular connections can instead yield a numeric
     * network type as a string.
     */
    private static final String DATA_CONNECTION_MOBILE = "mobile";
	private static final String DATA_CONNECTION_WIFI = "wifi";
	private static final String DATA_CONNECTION_ETHERNET = "eth";
	private static final String DATA_CONNECTION_BLUETOOTH = "bt";
	private static final String DATA_CONNECTION_NA = "na";
	/**
	 * getContentsType returns only CONTENTS_TYPE_1 or CONTENTS_TYPE_2.
	 */
	public static final String CONTENTS_TYPE_1 = "type1";
	public static final String CONTENTS_TYPE_2 = "type2";
	public static final String CONTENTS_TYPE_RESOLUTION = "resolution";
	public static final String CONTENTS_TYPE_3 = "type3";

	/**
	 * SMP App Target SDK version 반환
	 * 
	 * @return SMP App Target SDK version
	 */
	public static int getTargetSdkVersion(Context context) {
		// Stays -1 when the context is null or the package lookup throws.
		int version = -1;
		try {
			if (context != null) {
				PackageInfo info = PackageManagerUtil.getPackageInfo(context, context.getPackageName(), 0);
				version = info.applicationInfo.targetSdkVersion;
				SmpLog.i(TAG, "target version : " + version);
			}
		} catch (Exception e) {
			SmpLog.e(TAG, e.getMessage());
		}
		return version;
	}

	/**
	 * MCC(mobile country code) 값 반환
	 * 
	 * @return MCC(mobile country code) 값
	 */
	public static String getNetMcc(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			String networkOperator = telephonyManager.getNetworkOperator();
			// The operator string must be longer than three characters so the MNC part is
			// non-empty; "45005" gives "450", while a bare "450" gives null.
			if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > MCC_LENGTH) {
				return networkOperator.substring(0, MCC_LENGTH);
			}
		}
		return null;
	}

	/**
	 * MNC(mobile network code) 값 반환
	 * 
	 * @return MNC(mobile network code) 값
	 */
	public static String getNetMnc(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			String networkOperator = telephonyManager.getNetworkOperator();
			if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > MCC_LENGTH) {
				// Everything after the first three characters, so "45005" gives "05".
				return networkOperator.substring(MCC_LENGTH);
			}
		}
		return null;
	}

	/**
	 * SIM MCC(mobile country code) 값 반환
	 * 
	 * @return SIM MCC(mobile country code) 값
	 */
	public static String getSimMcc(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator is read only when the SIM state is READY; any other state returns null.
		if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			String simOperator = telephonyManager.getSimOperator();
			if (!TextUtils.isEmpty(simOperator) && simOperator.length() > MCC_LENGTH) {
				return simOperator.substring(0, MCC_LENGTH);
			}
		}
		return null;
	}

	/**
	 * SIM MNC(mobile network code) 값 반환
	 * 
	 * @return SIM MNC(mobile network code) 값
	 */
	public static String getSimMnc(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			String simOperator = telephonyManager.getSimOperator();
			if (!TextUtils.isEmpty(simOperator) && simOperator.length() > MCC_LENGTH) {
				return simOperator.substring(MCC_LENGTH);
			}
		}
		return null;
	}

	/**
	 * ro.csc.countryiso_code 값 반환 Required CSC
	 * 
	 * @return ro.csc.countryiso_code 값
	 */
	public static String getCountryIsoCode() {
		try {
			// Trimmed only when non-empty, so a null property value is returned as null.
			String countryCode = getSystemProperty("ro.csc.countryiso_code");
			if (!TextUtils.isEmpty(countryCode)) {
				countryCode = countryCode.trim();
			}
			return countryCode;
		} catch (Exception e) {
			SmpLog.w(TAG, "get country iso code fail. " + e.toString());
			return null;
		}
	}

	/**
	 * ro.csc.sales_code 값 반환 Required CSC
	 * 
	 * @return ro.csc.sales_code 값
	 */
	public static String getCscCode() {
		try {
			return getSystemProperty("ro.csc.sales_code");
		} catch (Exception e) {
			SmpLog.w(TAG, "get csc code fail. " + e.toString());
			return null;
		}
	}

	@SuppressLint("MissingPermission")
	public static String getNetworkConnectionValue(Context context) {
		// Without ACCESS_NETWORK_STATE the method returns "na" before touching
		// ConnectivityManager.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
			SmpLog.w(TAG, "Need permission ACCESS_NETWORK_STATE");
			return DATA_CONNECTION_NA;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			SmpLog.e(TAG, "ConnectivityManager is null");
			return DATA_CONNECTION_NA;
		}
		Network network = connectivityManager.getActiveNetwork();
		if (network == null) {
			SmpLog.e(TAG, "Network is null");
			return DATA_CONNECTION_NA;
		}
		NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
		if (networkCapabilities == null) {
			SmpLog.e(TAG, "NetworkCapabilities is null");
			return DATA_CONNECTION_NA;
		}
		// Ethernet is checked first, so a network that reports both ethernet and wifi transports
		// is reported as "eth".
		if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
			return DATA_CONNECTION_ETHERNET;
		} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
			return DATA_CONNECTION_WIFI;
		} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
			return DATA_CONNECTION_BLUETOOTH;
		} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
			// For cellular, a known type is returned as its decimal constant, for example 13
			// becomes "13"; an unknown type, including one caused by a missing permission, becomes
			// "mobile".
			int dataNetworkType = getDataNetworkType(context);
			if (dataNetworkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
				return DATA_CONNECTION_MOBILE;
			} else
				return Integer.toString(dataNetworkType);
		}
		return DATA_CONNECTION_NA;
	}

	@SuppressLint("MissingPermission")
	private static int getDataNetworkType(Context context) {
		// A missing READ_PHONE_STATE permission returns NETWORK_TYPE_UNKNOWN, which makes the
		// caller report "mobile".
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			SmpLog.w(TAG, "Need permission READ_PHONE_STATE");
			return TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			SmpLog.e(TAG, "TelephonyManager is null");
			return TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}
		return telephonyManager.getDataNetworkType();
	}

	/**
	 * 안드로이드 Device 모델명 반환
	 * 
	 * @return Android Device 모델명
	 */
	public static String getModelName() {
		return Build.MODEL;
	}

	public static boolean isBatteryCharging(Context context) {
		// Registering a null receiver returns the last sticky battery broadcast without leaving a
		// receiver registered.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent == null) {
			return false;
		}
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// A full battery counts as charging, and a missing status extra reads as -1, which counts
		// as not charging.
		return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}

	public static boolean isDataSaverMode(Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isDataSaverMode = false;
		// Only the ENABLED status counts; the whitelisted and disabled statuses both read as data
		// saver off.
		if (connectivityManager != null && connectivityManager
				.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
			isDataSaverMode = true;
			SmpLog.i(TAG, "data saver mode on");
		}
		return isDataSaverMode;
	}

	public static boolean isPowerSaveMode(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isPowerSaveMode = powerManager != null && powerManager.isPowerSaveMode();
		if (isPowerSaveMode) {
			SmpLog.i(TAG, "power save mode on");
		}
		return isPowerSaveMode;
	}

	// 안드로이드 플랫폼 버전 업데이트 코드 반환
	public static int getPlatformVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * SMP SDK 버전 반환
	 * 
	 * @return SMP SDK version
	 */
	public static String getSmpSdkVersion(Context context) {
		return getSmpSdkVersion(context, context.getPackageName());
	}

	public static String getSmpSdkVersion(Context context, String pkgName) {
		// An empty string is returned when metadata cannot be read; if metadata exists but the key
		// is absent, Bundle.getString returns null.
		Bundle metaData = getMetaData(context, pkgName);
		if (metaData == null) {
			SmpLog.w(TAG, "fail to get sdk version");
			return "";
		}
		return metaData.getString("com.samsung.android.sdk.smp.sdkv");
	}

	public static int getSmpSdkVersionInt(Context context, String pkgName) {
		Bundle metaData = getMetaData(context, pkgName);
		if (metaData == null) {
			SmpLog.w(TAG, "fail to get sdk version(int)");
			return -1;
		}
		// Bundle.getInt returns 0 when the key is absent, so -1 means the metadata itself was
		// unavailable.
		return metaData.getInt("com.samsung.android.sdk.smp.sdkvint");
	}

	public static boolean hasSppForceActivationFeature() {
		try {
			SemFloatingFeature instance = SemFloatingFeature.getInstance();
			String sppActivationMode = instance
					.getString("SEC_FLOATING_FEATURE_SMP_CONFIG_SPP_ACTIVATION_MODE");
			if (!TextUtils.isEmpty(sppActivationMode)) {
				SmpLog.i(TAG, "spp activation feature : " + sppActivationMode);
			}
			return VALUE_SEC_FLOATING_FEATURE_SPP_FORCE_ACTIVATION_MODE
					.equals(sppActivationMode);
		} catch (Exception | Error e) {
			return false;
		}
	}

	public static int getStandByBucket(Context context) {
		UsageStatsManager usageStatsManager = (UsageStatsManager) context.getApplicationContext()
				.getSystemService(Context.USAGE_STATS_SERVICE);
		return usageStatsManager.getAppStandbyBucket();
	}

	public static int getJobIdSelectionKey(Context context, String pkgName) {
		Bundle metaData = getMetaData(context, pkgName);
		if (metaData == null) {
			SmpLog.w(TAG, "fail to get job id selection key(int)");
			return 0;
		}
		int key = metaData.getInt("com.samsung.android.sdk.smp.JobIdSelectionKey");
		SmpLog.i(TAG, "job id selection key : " + key);
		// Clamped into 0..99, so 150 becomes 99 and -5 becomes 0; missing metadata or an absent
		// key gives 0.
		return Math.min(Math.max(0, key), 99);
	}

	public static boolean isSamsungPushService(Context context){
		if(context != null){
			// True only when the running package itself is the named push service package.
			return "com.sec.spp.push".equals(context.getPackageName());
		}
		return false;
	}

	/**
	 * please use commonIsShipBuild in this class.
	 */
	public static boolean isShipBuild() {
		return commonIsShipBuild();
	}

	public static boolean isFoldDevice() {
		try {
			SemFloatingFeature instance = SemFloatingFeature.getInstance();
			// Either floating feature flag marks the device as foldable; any failure while reading
			// them returns false.
			return instance.getBoolean(SEC_FLOATING_FEATURE_TYPE_FOLD)
					|| instance.getBoolean(SEC_FLOATING_FEATURE_DISPLAY_SWITCH);
		} catch (Exception | Error e) {
			SmpLog.w(TAG, "Fail to fetch fold feature. " + e.toString());
			return false;
		}
	}

	public static String getContentsType(Context context) {
		// Fold devices always get type2, whatever their screen width.
		if (isFoldDevice()) {
			SmpLog.i(TAG, "isFoldDevice : true, contents type : " + CONTENTS_TYPE_2);
			return CONTENTS_TYPE_2;
		}
		return getContentsTypeByResolution(context);
	}

    public static String getContentsTypeByResolution(Context context) {
	    int smallestScreenWidth = getSmallestScreenWidth(context);
        // 600dp is the cut-off: a smallest width of 411dp gives type1 and 600dp or more gives
        // type2.
        if (smallestScreenWidth >= 600) {
            return CONTENTS_TYPE_2;
        } else {
            return CONTENTS_TYPE_1;
        }
    }

    public static int getSmallestScreenWidth(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp;
	}

    public static boolean isAppForeground(Context context) {
		// activityCount가 0보다 클때 앱이 foreground 상태인 걸로 간주한다.
		return UsageManager.getInstance(context).getActivityCount() > 0;
    }

    public static boolean isOnlySupportGeneralPush(Context context) {
		// General-only push is chosen for a watch, for a device with the VST feature, or for a
		// manufacturer other than samsung.
		return isWatchDevice(context) || isVstDevice(context) || !isSamsungDevice();
    }

    public static char getFlavorType() {
        // Always 'a', so isSupportCountryCode takes its default branch and returns true.
        return "allArea".charAt(0);
    }

	/**
	 * this function can use with context null.
	 */
	public static boolean isAppDisabled(Context context) {
		try {
			// Any exception, including the one raised by a null context, is logged and gives
			// false, as does an enabled app.
			ApplicationInfo info = PackageManagerUtil.getApplicationInfo(context, context.getPackageName(), 0);
			if (!info.enabled) {
				return true;
			}
		} catch (Exception e) {
			SmpLog.e(TAG, "isAppDisabled error. " + e.toString());
		}
		return false;
	}

	/**
	 * this function can use with context null.
	 */
	public static boolean isScreenOn(Context context) {
		// A null context or a missing PowerManager reports the screen as on.
		if (context != null) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (powerManager != null) {
				return powerManager.isInteractive();
			}
		}
		return true;
	}

    public static boolean isSupportCountryCode() {
	    // For 'g', support needs the force-activation feature or a non-CN country; for 'c', only
	    // CN is supported; any other flavor is supported.
	    switch (getFlavorType()) {
            case DeviceInfoUtil.FLAVOR_TYPE_G:
                if (DeviceInfoUtil.hasSppForceActivationFeature()) {
                    return true;
                }
                return !DeviceInfoUtil.isCN();
            case DeviceInfoUtil.FLAVOR_TYPE_C:
                if (DeviceInfoUtil.isCN()) {
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

	public static boolean isNotiSettingOptionDisabled(Context context, String pushChannel) throws InternalException.IllegalPushChannelException {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null) {
			return false;
		}
		// App-level importance NONE blocks every channel, so it returns true before the channel is
		// looked at.
		if (notificationManager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
			return true;
		}
		// An empty channel name means only the app-level setting is checked.
		if (TextUtils.isEmpty(pushChannel)) {
			return false;
		}
		NotificationChannel notificationChannel = notificationManager.getNotificationChannel(pushChannel);
		// A named channel that does not exist is an error, not a disabled setting, so it throws
		// instead of returning.
		if (notificationChannel == null) {
			SmpLog.e(TAG, "channel not created : " + pushChannel);
			throw new InternalException.IllegalPushChannelException();
		}
		return notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static boolean isNotificationVisible(Context context, int notificationId) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
		for (StatusBarNotification noti : activeNotifications) {
			// Notifications are matched by id alone, so a notification with the same id but
			// another tag also counts as visible.
			if (noti.getId() == notificationId) {
				SmpLog.i(TAG, "notification(" + notificationId + ") visible : " + true);
				return true;
			}
		}
		SmpLog.i(TAG, "notification(" + notificationId + ") visible : " + false);
		return false;
	}

	public static boolean isArabicStyleLanguage() {
		Locale currentLocale = Locale.getDefault();
		if (currentLocale == null) {
			return false;
		}
		// Only the first character of the locale's display name decides the result; for example an
		// Arabic display name starts with an Arabic letter and gives true.
		byte directionality = Character.getDirectionality(currentLocale.getDisplayName().charAt(0));
		return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}

	public static String getPlatform() {
		return PLATFORM_ANDROID;
	}

	private static Bundle getMetaData(Context context, String pkgName) {
		// Null is returned for an empty package name or any lookup failure; a package with no
		// meta-data can also yield a null Bundle.
		if (TextUtils.isEmpty(pkgName)) {
			SmpLog.w(TAG, "fail to get metadata. package is null");
			return null;
		}
		try {
			ApplicationInfo info = PackageManagerUtil.getApplicationInfo(context, pkgName, PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (Exception e) {
			SmpLog.w(TAG, "fail to get metadata. " + e.toString());
			return null;
		}
	}

	public static String getLocale() {
		Locale locale = Locale.getDefault();
		// Language and country joined by an underscore, for example "en_US"; an empty country
		// gives "en_".
		return locale.getLanguage().trim() + "_" + locale.getCountry().trim();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage().trim();
	}

	private static boolean isSamsungDevice() {
		// Case-insensitive, so "Samsung" and "SAMSUNG" both match.
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}

	private static String getSystemProperty(String key) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		@SuppressLint("PrivateApi")
		Class<?> AudioSystem = Class.forName("android.os.SystemProperties");
		Method method = AudioSystem.getMethod("get", String.class);
		return (String) method.invoke(AudioSystem, key);
	}

	private static boolean isWatchDevice(Context context) {
		return PackageManagerUtil.hasSystemFeature(context, PackageManager.FEATURE_WATCH);
	}

	private static boolean commonIsShipBuild() {
		// Starts as true, so a failure to read the property counts as a ship build; otherwise only
		// the exact value "true" counts.
		boolean isShipBuild = true;
		try {
			String property = getSystemProperty("ro.product_ship");
			isShipBuild = "true".equals(property);
		} catch (Throwable e) {
			Log.e(TAG, e.getMessage());
		}
		return isShipBuild;
	}

	@TargetApi(Build.VERSION_CODES.Q)
	public static boolean isWindowOverlayOpAllowed(Context context) {
		return Settings.canDrawOverlays(context);
	}

	private static boolean isVstDevice(Context context) {
		return PackageManagerUtil.hasSystemFeature(context, "com.samsung.feature.device_category_vst");
	}

	public static boolean isCN() {
		final String iso = getCountryIsoCode();
		// Both the two-letter and the three-letter ISO forms count as CN.
		return "CN".equals(iso) || "CHN".equals(iso);
	}

	public static String getAppVersion(Context context) {
		// Stays an empty string when the package is not found.
		String versionName = "";
		try {
			PackageInfo info = PackageManagerUtil.getPackageInfo(context, context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public static boolean isBackgroundRestricted(Context context) {
		return ((ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted();
	}

	public static Signature[] getSignature(Context context, String pkgName) throws PackageManager.NameNotFoundException {
		// Signers come from signingInfo, which is filled in by the GET_SIGNING_CERTIFICATES flag.
		PackageInfo packageInfo = PackageManagerUtil.getPackageInfo(context, pkgName, PackageManager.GET_SIGNING_CERTIFICATES);
		return packageInfo.signingInfo.getApkContentsSigners();
	}

    public static boolean isPkgInstalled(Context context, String packageId) {
        try {
            // Any exception, including a package that is not installed, is logged and gives false.
            if (PackageManagerUtil.getPackageInfo(context, packageId, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "isPkgInstalled error. " + e.toString());
        }
        return false;
    }
}
