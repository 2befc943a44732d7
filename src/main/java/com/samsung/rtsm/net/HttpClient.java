/*
 * Sends one HTTP request per call over HttpURLConnection and always returns an RSDKResult instead
 * of throwing. sendGet and sendPost both hand off to send, and the two differ only in whether a
 * body is written. Each call opens and disconnects its own connection, so nothing is kept between
 * calls.
 */
package com.samsung.rtsm.net;

import android.content.Context;

import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.iface.RSDKResult;
import com.samsung.rtsm.iface.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The library's HTTP client. An answer with status 2xx comes back as SUCCESS with the body as
 * message; another status as UNKNOWN_ERROR with "HTTP <status>"; a failed connection as
 * NETWORK_ERROR.
 */
public class HttpClient {
    public static final String TAG = "HttpClient";
    /**
     * Used as both the connect timeout and the read timeout, so a call can wait up to 30 s to
     * connect and then up to 30 s for each read.
     */
    private static final int TIMEOUT_MS = 30000;

    /** One client serves every call, whatever context it is made with. */
    public HttpClient(Context context) {
    }

    /** operation names the call in the log; the answer's body is read as a String. */
    public RSDKResult sendGet(String url, Map<String, String> headers, String operation, Class<String> responseType) {
        // GET passes a null body, so send never opens an output stream for it.
        return send("GET", url, headers, operation, null);
    }

    public RSDKResult sendPost(String url, Map<String, String> headers, String operation, String body,
                               Class<String> responseType) {
        return send("POST", url, headers, operation, body);
    }

    private RSDKResult send(String method, String url, Map<String, String> headers, String operation, String body) {
        RSDKResult result = new RSDKResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // setDoOutput has to be called before getOutputStream, and the body is sent as UTF-8
            // bytes.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // This call sends the request and waits for the status line. An IOException here, or
            // one thrown while connecting or writing, ends as NETWORK_ERROR.
            int status = connection.getResponseCode();
            DebugLogger.debug(TAG, operation + " " + method + " " + url + " -> " + status);
            // Integer division gives the status class. For 204, 204 / 100 is 2, so the result is
            // SUCCESS. For 304, 304 / 100 is 3, so the result is UNKNOWN_ERROR with "HTTP 304",
            // and the body is never read.
            if (status / 100 == 2) {
                result.setResultCode(ResultCode.SUCCESS);
                result.setResultMessage(read(connection.getInputStream()));
            } else {
                result.setResultCode(ResultCode.UNKNOWN_ERROR);
                result.setResultMessage("HTTP " + status);
            }
        } catch (IOException e) {
            DebugLogger.error(TAG, operation + " " + method + " " + url + " failed: " + e.getMessage());
            result.setResultCode(ResultCode.NETWORK_ERROR);
            result.setResultMessage(e.getMessage());
        } finally {
            // connection stays null if building the URL or openConnection throws, so the check is
            // needed before disconnecting.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((count = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        // The bytes are decoded only once, after all of them are collected, so a multi-byte UTF-8
        // character split across two 4096-byte reads still decodes correctly.
        return bytes.toString("UTF-8");
    }
}
