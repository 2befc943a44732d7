/*
 * Builds trust managers backed by both the certificates bundled in the download.bks asset and the
 * platform's default trusted issuers. It copies the defaults into the loaded BKS store, then
 * initialises a factory with that store. Returns null when the store cannot be created.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    private static final String TAG = "SslUtils";

    /**
     * Synchronized on the class, so concurrent callers build their stores one at a time.
     */
    public synchronized static TrustManager[] getDownloadTrustManagers(Context context) throws KeyStoreException, NoSuchAlgorithmException {
        WpLogger.logInfo(TAG, "getDownloadTrustManager()");

        KeyStore bks = loadBksKeyStore(context);
        if (bks == null) {
            return null;
        }

        WpLogger.logInfo(TAG, "before keystore size : " + bks.size());

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore initialises the factory from the system default trust store; its first
        // manager is taken as the X509 one.
        tmf.init((KeyStore) null);
        X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        X509Certificate[] defaultCerts = trustManager.getAcceptedIssuers();
        WpLogger.logInfo(TAG, "default certs length : " + defaultCerts.length);

        for (X509Certificate cert : defaultCerts) {
            try {
                // The subject name serves as the alias, so defaults sharing a subject leave only
                // the last one; a KeyStoreException for one certificate is logged and the loop
                // continues.
                bks.setCertificateEntry(cert.getSubjectDN().getName(), cert);
            } catch (KeyStoreException e) {
                WpLogger.logDebugWithThrowable(TAG, e.getMessage(), e);
            }
        }
        WpLogger.logInfo(TAG, "after keystore size : " + bks.size());

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(bks);

        return trustManagerFactory.getTrustManagers();
    }

    public static KeyStore loadBksKeyStore(Context context) {
        KeyStore keyStore = null;
        try (InputStream keyStoreIs = context.getAssets().open("download.bks")) {
            keyStore = KeyStore.getInstance("BKS");
            // A null password loads the store without an integrity check.
            keyStore.load(keyStoreIs, null);
            WpLogger.logInfo(TAG, "getKeystoreFromBks : success" + keyStore.aliases());
        } catch (Exception e) {
            WpLogger.logDebugWithThrowable(TAG, e.getMessage(), e);
            WpLogger.logDebug(TAG, "getKeystoreFromBks : fail");
        }
        return keyStore;
    }
}
