/*
 * Reads debug details about a partner app through PackageManager: a debug mode letter, a debug API
 * key from the app's manifest meta-data, and a Base64 SHA-256 hash of its signing certificate.
 * PackageHolder carries the package manager, the partner package name and an expected package
 * name. Meta-data is loaded once into debugBundle, and getDebugMode and getDebugApiKey both reuse
 * it.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class PartnerDebugInfo {
    public static final String TAG = PackageHolder.class.getSimpleName();
    public final PackageHolder packageHolder;
    public Bundle debugBundle;

    public PartnerDebugInfo(PackageHolder packageHolder) {
        this.packageHolder = packageHolder;
    }

    public final boolean isSamePartnerPackage() {
        // Calls equals on the partner package name, so that name must be non-null.
        return PackageHolder.getPackageName(this.packageHolder).equals(PackageHolder.getExpectedPackageName(this.packageHolder));
    }

    /**
     * Caches on first call; 128 is PackageManager.GET_META_DATA. A missing package, or null
     * meta-data caught as NullPointerException, leaves an empty Bundle. That empty Bundle is
     * cached as well, so the lookup is not retried.
     */
    public final Bundle getMetaData() {
        if (this.debugBundle == null)
            try {
                ApplicationInfo applicationInfo = PackageHolder.getPackageManager(this.packageHolder).getApplicationInfo(PackageHolder.getPackageName(this.packageHolder), 128);
                this.debugBundle = new Bundle();
                this.debugBundle.putString("debug_mode", applicationInfo.metaData.getString("debug_mode"));
                this.debugBundle.putString("spay_debug_api_key", applicationInfo.metaData.getString("spay_debug_api_key"));
            } catch (PackageManager.NameNotFoundException | NullPointerException e) {
                Logger2.logDebug(TAG, "Failed to load meta-data " + e.getMessage());
            }
        if (this.debugBundle == null) {
            Logger2.logDebug(TAG, "Bundle is null");
            this.debugBundle = new Bundle();
        }
        return this.debugBundle;
    }

    public String getDebugMode() {
        String str;
        // A matching expected package returns S without reading meta-data. Otherwise debug_mode is
        // upper-cased in the US locale, or N when it is missing or empty; e.g. "y" gives "Y".
        if (isSamePartnerPackage()) {
            str = "S";
        } else {
            str = getMetaData().getString("debug_mode");
            if (TextUtils.isEmpty(str)) {
                str = "N";
            } else {
                str = str.toUpperCase(Locale.US);
            }
        }
        Logger2.logInfo(TAG, "isDebugMode : " + str);
        return str;
    }

    public String getPartnerAppSignature() {
        byte[] byteArray;
        String str = null;
        try {
            String str1 = TAG;
            Logger2.logInfo(str1, "getPartnerAppSignature : partnerPackageName = " + PackageHolder.getPackageName(this.packageHolder));
            // 64 is PackageManager.GET_SIGNATURES; only the first signature is used.
            byteArray = PackageHolder.getPackageManager(this.packageHolder).getPackageInfo(PackageHolder.getPackageName(this.packageHolder), 64).signatures[0].toByteArray();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            // The signature bytes are parsed as an X.509 certificate, its encoded form is hashed
            // with SHA-256, and the hash is Base64-encoded with default flags.
            X509Certificate x509Certificate = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(byteArrayInputStream);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            str = Base64.encodeToString(messageDigest.digest(x509Certificate.getEncoded()), 0);
            Logger2.logAsVerbose(str1, "appVerification Base64 " + str);
        } catch (PackageManager.NameNotFoundException | CertificateException | NoSuchAlgorithmException e) {
            Logger2.logDebug(TAG, "getPartnerAppSignature is failed " + e.getMessage());
        }
        return str;
    }

    public String getDebugApiKey() {
        // Returns the raw value, which may be null or empty; an empty value is only logged.
        String str = getMetaData().getString("spay_debug_api_key");
        if (TextUtils.isEmpty(str))
            Logger2.logDebug(TAG, "Failed to load meta-data, spay_debug_api_key is null");
        return str;
    }

    /**
     * Immutable holder; its static getters take the holder as their argument.
     */
    public static class PackageHolder {
        public final PackageManager packageManager;
        public final String packageName;
        public final String expectedPackageName;

        public PackageHolder(PackageManager packageManager, String packageName, String expectedPackageName) {
            this.packageManager = packageManager;
            this.packageName = packageName;
            this.expectedPackageName = expectedPackageName;
        }

        public static String getPackageName(PackageHolder holder) {
            return holder.packageName;
        }

        public static PackageManager getPackageManager(PackageHolder holder) {
            return holder.packageManager;
        }

        public static String getExpectedPackageName(PackageHolder holder) {
            return holder.expectedPackageName;
        }
    }
}
