package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one value (a token or an execution id) to a path of the service: POST of {"token": value}
 * as JSON. The request runs on its own thread; the result reaches the callback on the looper of
 * the calling thread (the main looper when the caller has none).
 */
public class HttpRequester {
    private static final String TAG = "HttpRequester";
    private static final int TIMEOUT_MS = 15000;

    public void request(String token, String path, ResponseCallback callback) {
        Looper looper = Looper.myLooper();
        Handler resultHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread(() -> {
            String[] failure = send(token, path);
            resultHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (failure == null) {
                    callback.onSuccess();
                } else {
                    callback.onFail(failure[0], failure[1]);
                }
            });
        }, TAG).start();
    }

    /** null on success, else {code, message}. */
    private String[] send(String token, String path) {
        HttpURLConnection connection = null;
        try {
            String url = NetworkVariable.getBaseUri().buildUpon().appendEncodedPath(path).build().toString();
            JSONObject body = new JSONObject();
            body.put("token", token == null ? "" : token);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                return null;
            }
            WpLogger.logWarning(TAG, path + " : HTTP " + code);
            return new String[]{String.valueOf(code), connection.getResponseMessage()};
        } catch (IOException | JSONException | RuntimeException e) {
            WpLogger.logWarning(TAG, path + " : " + e);
            return new String[]{"NETWORK_ERROR", String.valueOf(e.getMessage())};
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
