// Stand-in for the marketing push SDK's NetworkManager (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Sends a push server request on the calling thread and waits for the answer.
 */
public class NetworkManager {
    private static final String TAG = NetworkManager.class.getSimpleName();
    /** Response code when no answer came (no address, no connection, timeout). */
    public static final int NO_RESPONSE = -1;
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    /**
     * @param timeout connect and read timeout in seconds
     */
    public static NetworkResult request(Context context, NetworkRequest request, int timeout) {
        String url = request.getServerUrl(context);
        if (TextUtils.isEmpty(url)) {
            SmpLog.e(TAG, "request fail. no server url");
            return new NetworkResult(false, NO_RESPONSE, "no server url");
        }
        HttpURLConnection connection = null;
        try {
            String body = request.getRequestBody();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout * 1000);
            connection.setReadTimeout(timeout * 1000);
            int method = request.getRequestMethod();
            connection.setRequestMethod(method >= 0 && method < METHODS.length ? METHODS[method] : "GET");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                if (request.isGzipEnabled()) {
                    bytes = gzip(bytes);
                    connection.setRequestProperty("Content-Encoding", "gzip");
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            boolean success = code >= 200 && code < 300;
            String message = read(success ? connection.getInputStream() : connection.getErrorStream());
            SmpLog.d(TAG, "response " + code);
            return new NetworkResult(success, code, message);
        } catch (Exception e) {
            SmpLog.e(TAG, "request fail. " + e.toString());
            return new NetworkResult(false, NO_RESPONSE, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return out.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
