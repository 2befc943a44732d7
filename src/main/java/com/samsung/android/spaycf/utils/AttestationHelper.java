package com.samsung.android.spaycf.utils;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.samsung.android.security.keystore.AttestParameterSpec;
import com.samsung.android.security.keystore.AttestationUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import unnamed.SpayLog;

/**
 * Key attestation of the phone and checks of the watch's attestation. An attestation blob is a
 * certificate chain, leaf first, each certificate as a 4-byte length and its DER bytes; the leaf
 * is a key attested with the requester's nonce as challenge.
 */
public class AttestationHelper {
    private static final String TAG = "AttestationHelper";
    private static final String ALIAS = "spaycf_phone_attestation";
    /**
     * The attestation extension of Android key attestation (KeyDescription).
     */
    private static final String KEY_ATTESTATION_OID = "1.3.6.1.4.1.11129.2.1.17";

    /**
     * The keystore is the process's own, so the context only ties the helper to its caller.
     */
    public AttestationHelper(Context context) {
        SpayLog.verbose(TAG, "attestation for " + (context != null ? context.getPackageName() : "no context"));
    }

    public byte[] generateNonce() {
        byte[] nonce = new byte[32];
        new SecureRandom().nextBytes(nonce);
        return nonce;
    }

    /**
     * The phone's attestation for nonce, or an empty array when the keystore cannot make one.
     */
    public static byte[] getAttestationBlob(byte[] nonce) {
        try {
            KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .build();
            AttestationUtils attestationUtils = new AttestationUtils();
            attestationUtils.generateKeyPair(new AttestParameterSpec.Builder(ALIAS, nonce)
                    .setKeyGenParameterSpec(keySpec).setAlgorithm("EC").build());
            Certificate[] chain = attestationUtils.getCertificateChain(ALIAS);
            if (chain == null) {
                return new byte[0];
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (Certificate certificate : chain) {
                byte[] encoded = certificate.getEncoded();
                out.writeInt(encoded.length);
                out.write(encoded);
            }
            out.flush();
            return bytes.toByteArray();
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            SpayLog.error(TAG, "getAttestationBlob failed : " + e);
            return new byte[0];
        }
    }

    /**
     * The certificates of a blob made by getAttestationBlob, or null when it cannot be read.
     */
    public X509Certificate[] getCertificatesFromPhoneAttestationBlob(byte[] blob) {
        if (blob == null || blob.length == 0) {
            return null;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(blob));
            List<X509Certificate> chain = new ArrayList<>();
            while (in.available() > 0) {
                int length = in.readInt();
                if (length <= 0 || length > in.available()) {
                    return null;
                }
                byte[] encoded = new byte[length];
                in.readFully(encoded);
                chain.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded)));
            }
            return chain.toArray(new X509Certificate[0]);
        } catch (CertificateException | IOException e) {
            SpayLog.error(TAG, "cannot read the attestation blob : " + e);
            return null;
        }
    }

    /**
     * Whether the watch's blob is a chain where each certificate is signed by the next, and its
     * leaf was attested for this exchange: the challenge is SHA-256 of the nonce followed by the
     * confirmation key of the secure messaging session.
     */
    public boolean verifyBlob(byte[] blob, byte[] nonce, byte[] confirmationKey) {
        X509Certificate[] chain = getCertificatesFromPhoneAttestationBlob(blob);
        if (chain == null || chain.length == 0 || nonce == null || confirmationKey == null) {
            return false;
        }
        try {
            for (int i = 0; i + 1 < chain.length; i++) {
                chain[i].verify(chain[i + 1].getPublicKey());
            }
            byte[] extension = chain[0].getExtensionValue(KEY_ATTESTATION_OID);
            if (extension == null) {
                return false;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(nonce);
            digest.update(confirmationKey);
            return contains(extension, digest.digest());
        } catch (GeneralSecurityException e) {
            SpayLog.error(TAG, "attestation chain does not verify : " + e);
            return false;
        }
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
