/*
 * Stand-in for com.samsung.android.security.keystore.AttestParameterSpec of Samsung's firmware (no
 * package registry serves it): what AttestationUtils needs to make an attested key: the alias, the
 * attestation challenge, the key's parameters and its algorithm.
 */
package com.samsung.android.security.keystore;

import android.security.keystore.KeyGenParameterSpec;

public final class AttestParameterSpec {
    private final String mAlias;
    private final byte[] mChallenge;
    private final KeyGenParameterSpec mKeyGenParameterSpec;
    private final String mAlgorithm;

    private AttestParameterSpec(String alias, byte[] challenge, KeyGenParameterSpec keyGenParameterSpec,
            String algorithm) {
        mAlias = alias;
        mChallenge = challenge;
        mKeyGenParameterSpec = keyGenParameterSpec;
        mAlgorithm = algorithm;
    }

    String getAlias() {
        return mAlias;
    }

    byte[] getChallenge() {
        return mChallenge.clone();
    }

    /** May be null: the key is then a plain signing key. */
    KeyGenParameterSpec getKeyGenParameterSpec() {
        return mKeyGenParameterSpec;
    }

    String getAlgorithm() {
        return mAlgorithm;
    }

    public static final class Builder {
        private final String mAlias;
        private final byte[] mChallenge;
        private KeyGenParameterSpec mKeyGenParameterSpec;
        private String mAlgorithm = "EC";

        public Builder(String alias, byte[] challenge) {
            if (alias == null || alias.isEmpty() || challenge == null) {
                throw new IllegalArgumentException("alias and challenge must be given");
            }
            mAlias = alias;
            mChallenge = challenge.clone();
        }

        public Builder setKeyGenParameterSpec(KeyGenParameterSpec spec) {
            mKeyGenParameterSpec = spec;
            return this;
        }

        /** A KeyProperties.KEY_ALGORITHM_* name; EC when not set. */
        public Builder setAlgorithm(String algorithm) {
            mAlgorithm = algorithm;
            return this;
        }

        public AttestParameterSpec build() {
            return new AttestParameterSpec(mAlias, mChallenge, mKeyGenParameterSpec, mAlgorithm);
        }
    }
}
