/*
 * Lazily created holder for a single Volley RequestQueue used to send network requests.
 * getInstance builds it from the application context. The constructor creates a queue with a disk
 * cache and an HTTPS stack, whose socket factory uses a trust store made from system CA
 * certificates. It then starts the queue, so requests can be added through addToQueue right away.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class VolleyManager {

        /**
         * Stays null until getInstance finds a non-null application context; until then every
         * getInstance call returns null and tries again.
         */
        public static VolleyManager mInstance;
        public final RequestQueue requestQueue;

            public VolleyManager (Context context) {
                WpLogger.logInfo("VolleyManager", "Volley queue is initialized");
                // Twenty network dispatcher threads are requested; createRequestQueue falls back
                // to the library's default pool size when the value is null or not positive.
                requestQueue = createRequestQueue(context, 20);
         }

        public static synchronized VolleyManager getInstance () {
            if (mInstance == null) {

                Context context = MediatorHolder.getApplicationContext();
                if (context != null)
                    mInstance = new VolleyManager(context);
            }
            return mInstance;
        }

    // Builds a TLSv1.2 socket factory that trusts only the system CA certificates
    public final SSLSocketFactory createTrustSocketFactory() {
        final String defaultType = KeyStore.getDefaultType();
        SSLSocketFactory result = null;
        try {
            final KeyStore localKeyStore = KeyStore.getInstance(defaultType);
            // Loading with null parameters creates an empty key store, so it starts with no
            // trusted entries.
            localKeyStore.load(null, null);

            KeyStore systemKeyStore = KeyStore.getInstance("AndroidCAStore");
            systemKeyStore.load(null, null);

            Enumeration<String> aliasesEnum = systemKeyStore.aliases();

            while (aliasesEnum.hasMoreElements()) {
                String key = aliasesEnum.nextElement();

                X509Certificate cert = (X509Certificate) systemKeyStore.getCertificate(key);
                    // Only aliases with the "system:" prefix are copied; every other
                    // AndroidCAStore entry is left out.
                    if (key.startsWith("system:")) {
                        localKeyStore.setCertificateEntry(key, cert);
                    }
            }

            final TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(localKeyStore);

            final SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null, trustManagerFactory.getTrustManagers(), null);

            result = context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;

    }

            public RequestQueue getRequestQueue() {
                if (requestQueue != null) {
                    return requestQueue;
                } else {
                    throw new IllegalStateException("RequestQueue is null");
                }
            }

            public final RequestQueue createRequestQueue(Context mContext, Integer threadPoolSize) {
                // getExternalCacheDir returns null when external storage is unavailable, so the
                // cache falls back to the internal cache directory; either way it lives in a
                // volley subfolder.
                File rootCache = mContext.getExternalCacheDir();
                File cacheDirectory;
                if (rootCache != null) {
                    cacheDirectory = new File(rootCache, "volley");
                } else {
                    File internalCache = mContext.getCacheDir();
                    cacheDirectory = new File(internalCache, "volley");
                }

                BasicNetwork network = new BasicNetwork(new HurlStack(null, createTrustSocketFactory()));
                RequestQueue queue = null;
                // Cache limit in bytes: 314572800 = 300 × 1024 × 1024, that is 300 MiB.
                DiskBasedCache cache = new DiskBasedCache(cacheDirectory, 314572800);
                cache.initialize();
                if (threadPoolSize != null && threadPoolSize > 0) {
                    queue = new RequestQueue(cache, network, threadPoolSize);
                } else {
                    queue = new RequestQueue(cache, network);
                }

                // Starting the queue launches its dispatcher threads; without this step, added
                // requests would never be processed.
                queue.start();
                return queue;
            }

        public Request addToQueue(Request<?> request) {
            return requestQueue.add(request);
        }

        }
