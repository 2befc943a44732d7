/*
 * Stand-in for com.samsung.android.security.keystore.AttestationUtils of Samsung's firmware (no
 * package registry serves it): makes a key pair with an attestation challenge and reads its
 * certificate chain. It hands both on to the platform's AndroidKeyStore, so the keys and
 * certificates are whatever the device's keystore gives; a device (or test JVM) without an
 * AndroidKeyStore provider fails with the keystore's own exceptions.
 */
package com.samsung.android.security.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.cert.Certificate;

public class AttestationUtils {
    private static final String KEYSTORE = "AndroidKeyStore";

    public AttestationUtils() {
    }

    /**
     * Generates the key under the spec's alias in AndroidKeyStore, with the spec's key parameters
     * and its challenge as the attestation challenge.
     */
    public KeyPair generateKeyPair(AttestParameterSpec spec)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        KeyGenParameterSpec base = spec.getKeyGenParameterSpec();
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(spec.getAlias(),
                base != null ? base.getPurposes() : KeyProperties.PURPOSE_SIGN);
        if (base != null) {
            if (base.isDigestsSpecified()) {
                builder.setDigests(base.getDigests());
            }
            if (base.getKeySize() != -1) {
                builder.setKeySize(base.getKeySize());
            }
            if (base.getAlgorithmParameterSpec() != null) {
                builder.setAlgorithmParameterSpec(base.getAlgorithmParameterSpec());
            }
            builder.setSignaturePaddings(base.getSignaturePaddings());
            builder.setEncryptionPaddings(base.getEncryptionPaddings());
            builder.setBlockModes(base.getBlockModes());
        }
        builder.setAttestationChallenge(spec.getChallenge());
        KeyPairGenerator generator = KeyPairGenerator.getInstance(spec.getAlgorithm(), KEYSTORE);
        generator.initialize(builder.build());
        return generator.generateKeyPair();
    }

    /**
     * The alias's chain from AndroidKeyStore, leaf first, or null when there is no such key. A
     * keystore that cannot be opened throws ProviderException.
     */
    public Certificate[] getCertificateChain(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            return keyStore.getCertificateChain(alias);
        } catch (GeneralSecurityException | IOException e) {
            throw new ProviderException("Cannot read the certificate chain of " + alias, e);
        }
    }
}
