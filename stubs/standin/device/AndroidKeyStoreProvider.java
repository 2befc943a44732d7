/*
 * Stand-in for the device's Android Keystore (the "AndroidKeyStore" JCA provider that the platform
 * installs on a phone; no device and no secure hardware here). It keeps the keys of this process in
 * memory under their aliases: AES keys from KeyGenerator, RSA and EC key pairs from
 * KeyPairGenerator, each made from the KeyGenParameterSpec it is given (alias and key size). The
 * keys are plain JCA keys, so the ciphers and signatures of the default providers use them. Its
 * "AndroidCAStore" is the device's store of trusted CA certificates: here those this Java runtime
 * trusts. install() registers it, as the platform does before an app starts.
 */
package standin.device;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Keeps every generated or stored key in one static map that all Store instances share, so a key
 * made by AesGenerator or a PairGenerator can be found by its alias through
 * KeyStore.getInstance(NAME) once install() has registered the provider. Unlike the device
 * keystore, the keys are plain, exportable JCA keys held only in this process's memory, so they
 * are gone when the process ends. Only the spec's alias, key size and algorithm spec are read, so
 * the purposes, block modes and authentication rules that the device keystore enforces are not
 * applied here.
 */
public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /** alias -> [key, certificate chain or null, creation date] */
    private static final Map<String, Object[]> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>());

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in of the device keystore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyStore.AndroidCAStore", CaStore.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("KeyPairGenerator.EC", EcGenerator.class.getName());
    }

    /** Registers this provider as the device keystore, in place of any earlier registration. */
    public static synchronized void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** Forgets every key, as a fresh device would have none. */
    public static void clearKeys() {
        ENTRIES.clear();
    }

    private static String alias(AlgorithmParameterSpec spec) throws InvalidAlgorithmParameterException {
        // KeyGenParameterSpec is read by its accessors: it may come from another class loader.
        try {
            return (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
        } catch (ReflectiveOperationException e) {
            throw new InvalidAlgorithmParameterException("not a KeyGenParameterSpec: " + spec);
        }
    }

    private static int keySize(AlgorithmParameterSpec spec, int defaultSize) {
        try {
            int size = (int) spec.getClass().getMethod("getKeySize").invoke(spec);
            return size > 0 ? size : defaultSize;
        } catch (ReflectiveOperationException e) {
            return defaultSize;
        }
    }

    private static AlgorithmParameterSpec algorithmSpec(AlgorithmParameterSpec spec) {
        try {
            return (AlgorithmParameterSpec) spec.getClass().getMethod("getAlgorithmParameterSpec").invoke(spec);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void store(String alias, Key key, Certificate[] chain) {
        ENTRIES.put(alias, new Object[]{key, chain, new Date()});
    }

    /** The keystore: the keys kept under their aliases. */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object[] entry = ENTRIES.get(alias);
            return entry == null ? null : (Key) entry[0];
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Object[] entry = ENTRIES.get(alias);
            return entry == null || entry[1] == null ? null : ((Certificate[]) entry[1]).clone();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null || chain.length == 0 ? null : chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Object[] entry = ENTRIES.get(alias);
            return entry == null ? null : (Date) entry[2];
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            store(alias, key, chain);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not taken");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            store(alias, null, new Certificate[]{cert});
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (ENTRIES) {
                return Collections.enumeration(new java.util.ArrayList<>(ENTRIES.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            Object[] entry = ENTRIES.get(alias);
            return entry != null && entry[0] != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            Object[] entry = ENTRIES.get(alias);
            return entry != null && entry[0] == null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (ENTRIES) {
                for (Map.Entry<String, Object[]> entry : ENTRIES.entrySet()) {
                    Certificate[] chain = (Certificate[]) entry.getValue()[1];
                    if (chain != null && chain.length > 0 && chain[0].equals(cert)) {
                        return entry.getKey();
                    }
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            // The device keeps its keys itself; there is nothing to write out.
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Loading the device keystore opens it; the keys are already here.
        }
    }

    /** The trusted CA certificates, read-only: those of this Java runtime's trust store. */
    public static final class CaStore extends KeyStoreSpi {
        private java.security.KeyStore trusted;

        @Override
        public void engineLoad(InputStream stream, char[] password) throws java.io.IOException {
            try {
                java.io.File file = new java.io.File(System.getProperty("java.home"), "lib/security/cacerts");
                trusted = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
                try (InputStream in = new java.io.FileInputStream(file)) {
                    trusted.load(in, null);
                }
            } catch (java.security.GeneralSecurityException e) {
                throw new java.io.IOException(e);
            }
        }

        private java.security.KeyStore trusted() {
            if (trusted == null) {
                throw new IllegalStateException("not loaded");
            }
            return trusted;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate cert = engineGetCertificate(alias);
            return cert == null ? null : new Certificate[]{cert};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            try {
                return trusted().getCertificate(alias);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            try {
                return trusted().getCreationDate(alias);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("the CA store is read-only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("the CA store is read-only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("the CA store is read-only");
        }

        @Override
        public void engineDeleteEntry(String alias) throws KeyStoreException {
            throw new KeyStoreException("the CA store is read-only");
        }

        @Override
        public Enumeration<String> engineAliases() {
            try {
                return trusted().aliases();
            } catch (KeyStoreException e) {
                return Collections.emptyEnumeration();
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            try {
                return trusted().containsAlias(alias);
            } catch (KeyStoreException e) {
                return false;
            }
        }

        @Override
        public int engineSize() {
            try {
                return trusted().size();
            } catch (KeyStoreException e) {
                return 0;
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            try {
                return trusted().getCertificateAlias(cert);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            // The device's CA store is not written by apps.
        }
    }

    /** AES keys made under the spec's alias. */
    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int size = 256;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = alias(params);
            size = keySize(params, 256);
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(size);
                SecretKey key = generator.generateKey();
                store(alias, key, null);
                return key;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Key pairs made under the spec's alias, stored with a certificate of the public key. */
    private abstract static class PairGenerator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private String alias;
        private AlgorithmParameterSpec spec;
        private int size;

        PairGenerator(String algorithm) {
            this.algorithm = algorithm;
        }

        abstract int defaultSize();

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = alias(params);
            size = keySize(params, defaultSize());
            spec = algorithmSpec(params);
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance(algorithm);
                if (spec != null) {
                    generator.initialize(spec);
                } else if ("EC".equals(algorithm)) {
                    generator.initialize(new ECGenParameterSpec("secp256r1"));
                } else {
                    generator.initialize(size);
                }
                KeyPair pair = generator.generateKeyPair();
                store(alias, pair.getPrivate(), new Certificate[]{new KeyCertificate(pair.getPublic())});
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class RsaGenerator extends PairGenerator {
        public RsaGenerator() {
            super("RSA");
        }

        @Override
        int defaultSize() {
            return 2048;
        }
    }

    public static final class EcGenerator extends PairGenerator {
        public EcGenerator() {
            super("EC");
        }

        @Override
        int defaultSize() {
            return 256;
        }
    }

    /** The certificate the keystore keeps with a key pair: it carries the public key. */
    static final class KeyCertificate extends Certificate {
        private final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        /**
         * Returns the public key's own encoding, which is not a certificate, unlike the
         * self-signed X.509 certificate the device keystore keeps with a generated pair, so
         * decoding it with a CertificateFactory fails.
         */
        @Override
        public byte[] getEncoded() {
            return publicKey.getEncoded();
        }

        /**
         * Only checks that the key equals the stored public key and verifies no signature, unlike
         * a real X.509 certificate.
         */
        @Override
        public void verify(PublicKey key) throws SignatureException {
            if (!key.equals(publicKey)) {
                throw new SignatureException("not signed by this key");
            }
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws SignatureException {
            verify(key);
        }

        @Override
        public String toString() {
            return "KeyCertificate[" + publicKey.getAlgorithm() + "]";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }
}
