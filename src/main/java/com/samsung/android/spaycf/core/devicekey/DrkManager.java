/*
 * Derives a device identifier once per process and caches it in a static field. It first asks the
 * device root key service, kept as one lazily created shared manager, for the key's UID. When no
 * root key exists, it instead builds an attestation blob from a fresh nonce, takes the certificate
 * chain from it and reads the UID attribute from issuer names. Either way the raw UID is reshaped
 * by KeyManager.reconstructUid, then Base64-encoded with the URL-safe alphabet and no line breaks
 * before being cached and returned.
 */
package com.samsung.android.spaycf.core.devicekey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.samsung.android.service.DeviceRootKeyService.DeviceRootKeyServiceManager;
import com.samsung.android.spaycf.utils.AttestationHelper;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import unnamed.SpayLog;

public class DrkManager {

    private static final String TAG = "DRKManager";
    /**
     * Holds the final encoded UID once derived. A null or empty value makes the next call derive
     * it again, so failed derivations are retried rather than cached.
     */
    private static String mDrkUid = "";
    @SuppressLint("StaticFieldLeak")
    private static DeviceRootKeyServiceManager gDeviceRootKeyServiceManager = null;

    /**
     * Synchronized so that concurrent first callers share one service manager instead of each
     * constructing their own.
     */
    private synchronized static DeviceRootKeyServiceManager getDRKService(Context context) {
        if (gDeviceRootKeyServiceManager == null) {
            gDeviceRootKeyServiceManager = new DeviceRootKeyServiceManager(context);
        }
        return gDeviceRootKeyServiceManager;
    }

    public static String getDrkUid(Context context) {
        SpayLog.verbose(TAG, "getDrkUid");
        // The cached value is already Base64-encoded, so returning here also skips the encoding
        // step at the end.
        if (mDrkUid != null && !mDrkUid.isEmpty()) {
            SpayLog.verbose(TAG, "had already derived DrkUid, returning");
            return mDrkUid;
        }

        final DeviceRootKeyServiceManager mDeviceRootKeyServiceManager = getDRKService(context);
        boolean isSupportDeviceRootKey = mDeviceRootKeyServiceManager.isExistDeviceRootKey(1);
        SpayLog.verbose(TAG, "isSupportDeviceRootKey: " + isSupportDeviceRootKey);

        if (isSupportDeviceRootKey) {
            String deviceRootKey = mDeviceRootKeyServiceManager.getDeviceRootKeyUID(1);
            SpayLog.verbose(TAG, "deviceRootKey = " + deviceRootKey);
            // A service UID without a recognised prefix makes reconstructUid yield null, and that
            // null is what the method returns.
            mDrkUid = KeyManager.reconstructUid(TAG, deviceRootKey);
            SpayLog.verbose(TAG, "(1) mDrkUid = " + mDrkUid);
        } else {

            AttestationHelper attestManager = new AttestationHelper(context);

            byte[] nonce = attestManager.generateNonce();
            SpayLog.verbose(TAG, " generated nonce (Base64):" + Base64.encodeToString(nonce, Base64.NO_WRAP));
            byte[] attestbytes = AttestationHelper.getAttestationBlob(nonce);
            // An empty blob means no attestation data was obtained. Null is returned and nothing
            // is cached.
            if (attestbytes.length == 0) {
                SpayLog.error(TAG, "Could not get the attestation blob. returning");
                return null;
            }
            java.security.cert.X509Certificate[] certChain = attestManager.getCertificatesFromPhoneAttestationBlob(attestbytes);

            if (certChain == null || certChain.length == 0) {
                SpayLog.error(TAG, "certificate chain returned null");
                return null;
            }
            String attestedUid = null;
            String phoneUid = null;
            // With a single certificate, attestedUid stays null, reconstructUid returns null, and
            // the first certificate's issuer is used below instead.
            if (certChain.length > 1) {
                // Prefer the UID from the issuer of the second certificate; fall back to the first one below
                attestedUid = KeyManager.getAttributeValueFromDN(TAG, certChain[1].getIssuerX500Principal().getName(), "UID");
            }

            SpayLog.verbose(TAG, "uid = " + attestedUid);
            mDrkUid = KeyManager.reconstructUid(TAG, attestedUid);
            // Also reached when the second issuer has no UID attribute: getAttributeValueFromDN
            // then returns an empty string, which reconstructUid rejects with null.
            if (mDrkUid == null) {
                phoneUid = KeyManager.getAttributeValueFromDN(TAG, certChain[0].getIssuerX500Principal().getName(), "UID");
                SpayLog.verbose(TAG, "uid = " + phoneUid);
                mDrkUid = KeyManager.reconstructUid(TAG, phoneUid);
            }
            SpayLog.verbose(TAG, "(2) mDrkUid = " + mDrkUid);
        }

        // Encodes the UTF-8 bytes of the reconstructed UID, so a value such as "12cdefg" is cached
        // and returned only in its encoded form.
        if (mDrkUid != null && !mDrkUid.isEmpty()) {
            mDrkUid = Base64.encodeToString(mDrkUid.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        }
        return mDrkUid;
    }
}
