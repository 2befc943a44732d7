package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

/**
 * Keys of the device binding. The device key is an EC P-256 pair kept in the Android key store:
 * the server gets the public half and checks what the private half signs.
 */
public final class SolarisDeviceKeys {
    public static final String TAG = "SolarisDeviceKeys";
    public static final String DEVICE_KEY_ALIAS = "solaris_device_key";
    public static final String ADDITIONAL_KEY_ALIAS = "solaris_additional_key";
    public static final String KEY_TYPE = "ecdsa-p256";

    private SolarisDeviceKeys() {
    }

    /**
     * The key pair under the alias, made on first use.
     */
    public static KeyPair getOrCreateKeyPair(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (keyStore.containsAlias(alias)) {
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
                return new KeyPair(keyStore.getCertificate(alias).getPublicKey(), privateKey);
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .build());
            return generator.generateKeyPair();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("device key unavailable", e);
        }
    }

    public static String encodePublicKey(KeyPair keyPair) {
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * SHA256withECDSA signature of the text made with the key under the alias.
     */
    public static String sign(String alias, String text) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(getOrCreateKeyPair(alias).getPrivate());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("signing failed", e);
        }
    }

    /**
     * The 11-character hash the SMS retriever needs in the code message to hand it to this app:
     * SHA-256 of the package name and signing certificate, first 9 bytes in Base64.
     */
    public static String getSmsHash(Context context) {
        try {
            String packageName = context.getPackageName();
            android.content.pm.Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            String appInfo = packageName + " " + signatures[0].toCharsString();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = Arrays.copyOfRange(digest.digest(appInfo.getBytes(StandardCharsets.UTF_8)), 0, 9);
            return Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Logger2.logWarning(TAG, "no app hash: " + e);
            return "";
        }
    }
}
