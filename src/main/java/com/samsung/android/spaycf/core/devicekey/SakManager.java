/*
 * Obtains a device identifier from a signing attestation key kept in the Android keystore under a
 * fixed alias. getSakUid has the platform's attestation utilities create that EC key when the
 * alias is absent, then fetches its certificate chain. It reads the UID attribute from the first
 * certificate's issuer, reshapes it with KeyManager.reconstructUid and caches the URL-safe Base64
 * form in a static field. isSakV2Supported is a separate check on system properties that tells
 * whether this path applies to the device.
 */
package com.samsung.android.spaycf.core.devicekey;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.samsung.android.security.keystore.AttestParameterSpec;
import com.samsung.android.security.keystore.AttestationUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import unnamed.PlatformSelector;
import unnamed.SpayLog;

public class SakManager {

    private static final String TAG = "SAKManager";
    public static final String SAK_V2 = "sakv2";
    private static final String KEY_KEYSTORE_KEYTYPE = "ro.security.keystore.keytype";
    /**
     * Cached encoded UID. A null or empty value triggers derivation on the next getSakUid call.
     */
    private static String sSakUid = "";
    public static final String SAK_ALIASE = "pf_sak";


    /**
     * Returns true when the key already exists or was just created. Returns false on any of the
     * caught failures, including NoClassDefFoundError when the attestation classes are not present
     * at runtime. Later calls find the alias and return early, so the key is created only once.
     */
    private static boolean generateSAKAttestKeyIfNotExist() {
        SpayLog.debug(TAG, "generateSAKAttestKeyIfNotExist()");
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded, here with a null parameter, before its aliases can
            // be queried.
            keyStore.load(null);
            if (keyStore.containsAlias(SAK_ALIASE)) {
                SpayLog.info(TAG, "generateSAKAttestKeyIfNotExist(). already has SAK");
                return true;
            }

            long startTime = System.currentTimeMillis();
            int API_LEVEL = Build.VERSION.SDK_INT;

            AttestationUtils attestationUtils = new AttestationUtils();
            KeyGenParameterSpec algoParamSpec = new KeyGenParameterSpec.Builder(SAK_ALIASE, KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_NONE)
                    .build();
            // After this call the keystore entry exists under SAK_ALIASE, so getCertificateChain
            // can read its attested chain.
            attestationUtils.generateKeyPair(new AttestParameterSpec.Builder(SAK_ALIASE,
                    "Challenge".getBytes(StandardCharsets.UTF_8))
                    .setKeyGenParameterSpec(algoParamSpec).setAlgorithm("EC").build());

            SpayLog.info(TAG, "generateSAKAttestKeyIfNotExist() generate SAK=" + (System.currentTimeMillis() - startTime) + "ms, API Level=" + API_LEVEL);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | KeyStoreException | CertificateException | IOException | ProviderException | NoClassDefFoundError e) {
            SpayLog.errorWithThrowable(TAG, "fail to generate SAK key : exception : " + e.getMessage(), e);
            return false;
        }
        return true;
    }


    private static X509Certificate[] getCertificateChain() {
        SpayLog.debug(TAG, "getCertificateChain() : " + Build.VERSION.SDK_INT);

        // Without the key there is no chain to read, so a failed generation yields null, which
        // getSakUid reports as an error.
        if (!generateSAKAttestKeyIfNotExist()) return null;

        AttestationUtils attestationUtils = new AttestationUtils();
        Certificate[] certificates = attestationUtils.getCertificateChain(SAK_ALIASE);
        return getX509Certificates(certificates);
    }

    public static String getSakUid() {
        SpayLog.info(TAG, "getDeviceUidFromSak");
        // Returns the already encoded value, so the encoding below is never applied twice.
        if (sSakUid != null && !sSakUid.isEmpty())
            return sSakUid;

        X509Certificate[] certChain = null;
        try {
            certChain = getCertificateChain();

            SpayLog.debug(TAG, "obtained SAK certificate chain " + Arrays.toString(certChain));

            if (certChain == null || certChain.length == 0) {
                SpayLog.error(TAG, "certificate chain returned null");
                return null;
            }

            // Only the issuer of the first certificate in the chain is consulted here.
            String uid = KeyManager.getAttributeValueFromDN(TAG, certChain[0].getIssuerX500Principal().getName(), "UID");
            SpayLog.debug(TAG, "uid = " + uid);

            sSakUid = KeyManager.reconstructUid(TAG, uid);
            SpayLog.debug(TAG, "SakUid = " + sSakUid);
        } catch (Exception e) {
            SpayLog.errorWithThrowable(TAG, e.getMessage(), e);
        }
        if (sSakUid != null && !sSakUid.isEmpty())
            sSakUid = Base64.encodeToString(sSakUid.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP);

        return sSakUid;
    }

    /**
     * Casts each entry, so a non-X.509 certificate throws ClassCastException, which getSakUid's
     * catch absorbs. Null or empty input gives null.
     */
    private static X509Certificate[] getX509Certificates(Certificate[] certificates) {
        if (certificates == null || certificates.length == 0) {
            SpayLog.error(TAG, "getCertificateChain() certificates is null : " + Build.VERSION.SDK_INT);
            return null;
        }
        X509Certificate[] x509Certificates = new X509Certificate[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            x509Certificates[i] = (X509Certificate) certificates[i];
        }
        return x509Certificates;
    }


    /**
     * True only when the device first shipped at API level 34 (UPSIDE_DOWN_CAKE) or later and the
     * keystore key type contains "sakv2". A missing or non-numeric first API level leaves 0, which
     * makes the result false.
     */
    public static boolean isSakV2Supported() {
        SpayLog.info(TAG, "OS SDK = " + Build.VERSION.SDK_INT);
        int firstApiLevel = 0;
        try {
            firstApiLevel = Integer.parseInt(PlatformSelector.getSystemProperty("ro.product.first_api_level"));
        } catch (Exception e) {
            SpayLog.warn(TAG, e.getMessage());
        }

        SpayLog.info(TAG, "First API Level = " + firstApiLevel);
        return ((firstApiLevel >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) && isSupportSAKAttest());
    }

    private static boolean isSupportSAKAttest() {

        String keyType = "";

        try {
            keyType = PlatformSelector.getSystemProperty(KEY_KEYSTORE_KEYTYPE);

        } catch (Exception e) {
            SpayLog.warn(TAG, e.getMessage());
        }

        SpayLog.info(TAG, "isSupportSAKAttest() keyType=" + keyType);
        // A failed property read leaves keyType empty, which never contains "sakv2".
        return keyType.contains(SAK_V2);
    }
}
