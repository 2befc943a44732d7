package com.samsung.android.spaycf.remoteservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.SpayLog;

/**
 * One HTTP request of the payment framework to a RemoteService. execute sends it on the framework's
 * network thread; the response is turned into a result by processResponse (2xx) or
 * processErrorResponse (anything else, or -1 when the server was not reached) and handed to the
 * ResponseHandler with the status.
 *
 * @param <B> the request body
 * @param <E> the raw response body
 * @param <R> the result
 * @param <Q> the request type itself
 */
public abstract class Request<B, E, R, Q extends Request<B, E, R, Q>> {
    private static final String TAG = "Request";
    private static final int TIMEOUT_MS = 30000;
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "PaymentFrameworkNetwork"));

    public abstract static class ResponseHandler<R, Q> {
        public abstract void onRequestComplete(int code, R result);
    }

    private final RemoteService service;
    private final RemoteService.Http.Method method;
    private final String body;

    public Request(RemoteService service, RemoteService.Http.Method method, String body) {
        this.service = service;
        this.method = method;
        this.body = body;
    }

    public abstract R processResponse(int responseCode, String responseBody);

    public abstract R processErrorResponse(int responseCode, String responseBody);

    public abstract String getApiPath();

    /**
     * A name of the request for logs.
     */
    public abstract String getRequestType();

    public void execute(final ResponseHandler<R, Q> handler) {
        NETWORK.execute(() -> {
            int code = -1;
            String responseBody = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(service.getBaseUrl() + getApiPath())
                        .openConnection();
                connection.setRequestMethod(method.name());
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (body != null && !body.isEmpty() && method != RemoteService.Http.Method.GET) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = connection.getResponseCode();
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                responseBody = in != null ? readAll(in) : "";
                connection.disconnect();
            } catch (IOException | RuntimeException e) {
                SpayLog.error(TAG, getRequestType() + " failed : " + e);
            }
            R result = (code >= 200 && code < 300) ? processResponse(code, responseBody)
                    : processErrorResponse(code, responseBody);
            if (handler != null) {
                handler.onRequestComplete(code, result);
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
