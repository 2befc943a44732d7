package com.samsung.android.samsungpay.gear.common.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import unnamed.WpLogger;

/**
 * Builds the app store's update-check query for an app: the app and its version, the device
 * (model, SDK level, ABI, unique id) and the market (MCC, MNC, CSC), and whether the test store
 * is asked. Subclasses describe the watch instead of the phone.
 * The store's address is the conf provider's "store_uri" (read the way DebugUtil reads
 * "qa_store"), else the store host.
 */
public class NetworkParamBuilder {
    private static final String TAG = "NetworkParamBuilder";
    private static final String CONF_STORE_URI = "content://com.samsung.android.samsungpay.gear.conf/store_uri";
    private static final String DEFAULT_STORE_URI = "https://store.example/stub/updateCheck";

    public final Context mContext;
    /** Prefix of the market code in the query log ("mcc@" for the phone). */
    public String mMCCKeyword = "mcc@";

    public NetworkParamBuilder(Context context) {
        this.mContext = context;
    }

    /** "&key=value", the value URL-encoded; an empty value when it is null. */
    public String createParam(String key, String value) {
        String encoded = "";
        if (value != null) {
            try {
                encoded = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                WpLogger.logDebug(TAG, e.toString());
            }
        }
        return "&" + key + "=" + encoded;
    }

    public String getCsc() {
        ServiceUtil.initCsc();
        return ServiceUtil.phoneCsc;
    }

    public String getMcc() {
        return ServiceUtil.getMcc(mContext);
    }

    public String getMnc() {
        return ServiceUtil.getMnc(mContext);
    }

    public String getModelName() {
        return Build.MODEL;
    }

    public String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** "&abiType=64" on a 64-bit device, else 32. */
    public String getDeviceAbiType() {
        return createParam("abiType", Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32");
    }

    /** The test store is asked in test update mode. */
    public boolean isPreDeployStore() {
        return DebugUtil.isTestUpdateMode();
    }

    /** "&stduk=" and the SHA-256 of the phone's id (hex). */
    @SuppressLint("HardwareIds")
    public String getPrimaryUniqueId() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest((androidId == null ? "" : androidId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 255) + 256, 16).substring(1));
            }
            hash = sb.toString();
        } catch (Exception e) {
            WpLogger.logDebug(TAG, e.toString());
        }
        return createParam("stduk", hash);
    }

    private String getStoreUri() {
        try {
            String configured = mContext.getContentResolver().getType(Uri.parse(CONF_STORE_URI));
            if (!TextUtils.isEmpty(configured)) {
                return configured;
            }
        } catch (RuntimeException e) {
            WpLogger.logDebug(TAG, "store uri not readable: " + e.getMessage());
        }
        return DEFAULT_STORE_URI;
    }

    public String buildUrl(AppStoreVersionManager.AppInfo appInfo) {
        String mcc = getMcc();
        WpLogger.logVerbose(TAG, "query " + appInfo.appId + " " + mMCCKeyword + mcc);
        return getStoreUri() + "?appId=" + Uri.encode(appInfo.appId)
                + createParam("versionCode", String.valueOf(appInfo.versionCode))
                + createParam("deviceId", getModelName())
                + createParam("mcc", mcc)
                + createParam("mnc", getMnc())
                + createParam("csc", getCsc())
                + createParam("sdkVer", getSDKVersion())
                + getDeviceAbiType()
                + createParam("pd", isPreDeployStore() ? "1" : "")
                + getPrimaryUniqueId();
    }
}
