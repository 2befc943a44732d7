package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Downloads a URL into a file on the calling thread. Made with a context, https downloads trust
 * the app's bundled certificates as well as the platform's (see {@link SslUtils}); made without
 * one, only the platform's.
 */
public class FileDownloader {
    public static final String TAG = "FileDownloader";
    public static final int DEFAULT_CONNECT_TIMEOUT = 15000;
    public static final int DEFAULT_READ_TIMEOUT = 30000;

    /**
     * Told as the bytes arrive; total is -1 when the server does not say the length.
     */
    public interface ProgressListener {
        void onProgress(long total, long downloaded);
    }

    public final Context context;

    public FileDownloader() {
        this(null);
    }

    public FileDownloader(Context context) {
        this.context = context;
    }

    public void download(String url, File destination) throws IOException {
        download(url, destination, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, null, false);
    }

    /**
     * Writes the body of url to destination, replacing it. Fails with IOException on a status
     * other than 200; unless keepPartialOnError, a file left half written is then deleted.
     */
    public void download(String url, File destination, int connectTimeout, int readTimeout,
                         ProgressListener listener, boolean keepPartialOnError) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        boolean done = false;
        boolean opened = false;
        try {
            if (context != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(appSslContext().getSocketFactory());
            }
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed, HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            long downloaded = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(destination)) {
                opened = true;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    if (listener != null) {
                        listener.onProgress(total, downloaded);
                    }
                }
            }
            WpLogger.logVerbose(TAG, "downloaded " + downloaded + " bytes to " + destination);
            done = true;
        } finally {
            connection.disconnect();
            if (!done && opened && !keepPartialOnError && destination.exists() && !destination.delete()) {
                WpLogger.logDebug(TAG, "cannot delete " + destination);
            }
        }
    }

    public SSLContext appSslContext() throws IOException {
        try {
            TrustManager[] trustManagers = SslUtils.getDownloadTrustManagers(context);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot set up TLS: " + e.getMessage(), e);
        }
    }
}
