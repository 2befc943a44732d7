/*
 * Installs a downloaded package, and checks a package file against the store's record before
 * installing. install either hands the file to SpayPackageInstaller, whose listener reports the
 * outcome, or opens the system installer screen through a FileProvider content URI.
 * validateSignature looks up the expected AppInfo for an AppType and refreshes its version. It
 * then compares the archive's version, package name and first signing certificate, in that order.
 */
package com.samsung.android.samsungpay.gear.common.update

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.samsung.android.samsungpay.gear.common.util.DebugUtil
import com.samsung.android.samsungpay.gear.common.util.SpayPackageInstaller
import java.io.ByteArrayInputStream
import java.io.File
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import unnamed.SpayCommonUtils
import unnamed.WpLogger

class ApkUtils {
    companion object {
        private val TAG = javaClass.simpleName

        /**
         * Installs the given apk
         * @param context
         * @param filePath location to find new apk to install
         */
        @JvmStatic
        fun install(context: Context, filePath: File, listener: SpayPackageInstaller.Listener?): Boolean {
            // The result says whether installing goes on in-process. It is true when
            // SpayPackageInstaller is started, and false when the user is sent to the system
            // installer screen, whose result this method never sees.
            var install = true

            if (SpayCommonUtils.isSamsungDevice()) {
                val installer = SpayPackageInstaller(context, filePath)
                installer.addListener(listener)
                installer.install()
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                WpLogger.logInfo(TAG, "Android N install via file provider")
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws. The read grant lets the installer open the content URI, and NEW_TASK
                // allows starting from a non-activity context.
                val uri = FileProvider.getUriForFile(context, "com.samsung.android.samsungpay.gear", filePath)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                install = false
            }
            return install
        }

        @JvmStatic
        fun validateSignature(context: Context, apkFilePath: String, signature: String, appType: AppType): Boolean {
            var appInfo: AppStoreVersionManager.AppInfo

            try {
                appInfo = AppStoreVersionManager.getInstance().getAppInfo(appType) ?: return false

                AppStoreVersionManager.getInstance().refreshAppVersion(appInfo)

                val packageManager = context.packageManager
                var packageInfo: PackageInfo? = null
                if (packageManager != null) {
                    packageInfo = packageManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES)
                }

                if (packageInfo != null) {
                    // Example: a stored versionCode of 300 rejects an archive with versionCode
                    // 299, while equal codes pass.
                    if (packageInfo.versionCode < appInfo.versionCode) {
                        WpLogger.logDebug(TAG, "Error - Downgrade install!")

                        return false
                    }

                    if (!TextUtils.equals(packageInfo.packageName, appInfo.appId)) {
                        WpLogger.logDebug(TAG, "Installing '$appType' apk package name is not matched")
                        return false
                    }

                    // With the mock-up server enabled, only the version and the package name are
                    // checked.
                    if (DebugUtil.isMockupServerEnabled) {
                        WpLogger.logInfo(TAG, "Skip checking signature")
                        return true
                    }

                    // check signature
                    val cf: CertificateFactory = CertificateFactory.getInstance("X.509")
                    val certificateSignature = packageInfo.signatures[0]
                    val input = ByteArrayInputStream(certificateSignature.toByteArray())
                    val cert = cf.generateCertificate(input) as X509Certificate

                    // Each signature byte is appended as its signed decimal value, with no
                    // separator. For example, bytes 0x1F and 0xA0 give "31-96". The signature
                    // parameter must use this same text form to match.
                    val sb = StringBuffer()
                    val signatures = cert.signature
                    for (signature2 in signatures) {
                        sb.append(signature2)
                    }
                    val apkSignature = sb.toString()

                    return signature == apkSignature
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }
}
