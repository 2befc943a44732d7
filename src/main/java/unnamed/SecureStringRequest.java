/*
 * Volley request that sends a UTF-8 body with caller-set headers and content type, and returns the
 * response body as a String. The body is unzipped when the server reports gzip, and decrypted
 * through CommonAesEncManager when both encryption flags are set. Almost every stage logs through
 * WpLogger: full URL, headers and bodies only when fileLogEnabled is on, and otherwise a shortened
 * URL plus network info. The hashCode tag, ($$...$$) for request lines and (@@...@@) for response
 * lines, ties together the lines of one request. The parsed string reaches listener on delivery,
 * while errors go to Volley first and are then logged with any result code the server sent.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.network.internal.CommonAesEncManager;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResultJs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SecureStringRequest extends VolleyBaseRequest<String> {
    public static String TAG = SecureStringRequest.class.getSimpleName();

    /**
     * Decryption needs both flags true, plus a non-empty spuk and a 2xx status.
     */
    public boolean encryptRequest;
    public boolean encryptResponse;
    /**
     * spuk, key and salt go to doDec together; an empty spuk turns decryption off even when both
     * flags are set.
     */
    public String spuk;
    public String key;
    public String salt;

    public String mKeyAlias;
    public String mContentType = "application/json;charset=UTF-8";

    /**
     * getHeaders returns this map itself rather than a copy, and addHeader is what fills it.
     */
    public final Map<String, String> mHeaders = new HashMap<>();

    /**
     * While null, getBody falls back to Volley's default body built from getParams.
     */
    public byte[] mBody;
    public ResponseListener listener;
    public final String mMethodName;
    public final String mUrl;
    /**
     * Copied from Volley's measured network time in parseNetworkResponse.
     */
    public long networkTimeMs;

    public SecureStringRequest(int method, String url, ResponseListener listener) {
        super(method, url, listener);
        this.listener = listener;
        setShouldCache(false);
        String tag = TAG;
        // Sets a 5000 ms timeout with one retry. Volley grows the timeout by timeout times
        // multiplier, so the retry allows 5000 + 5000 × 1.0 = 10000 ms.
        setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        if (WpLogger.fileLogEnabled) {
            WpLogger.logVerbose(tag, "Request ----------------------------------------------------------");
        }
        this.mMethodName = getHttpMethodName(method);
        this.mUrl = url;
        WpLogger.logVerbose(tag, "($$" + hashCode() + "$$)" + "################################");
        WpLogger.logVerbose(tag, "($$" + hashCode() + "$$)" + "Request");
        if (WpLogger.fileLogEnabled) {
            WpLogger.logVerbose(tag, "($$" + hashCode() + "$$)" + "[API] " + url);
            WpLogger.logAsVerbose(tag, "($$" + hashCode() + "$$)" + "[METHOD]" + this.mMethodName);
            // With file logging on, the constructor returns here, so the network-info line below
            // is written only when file logging is off.
            return;
        }
        WpLogger.logVerbose(tag, "($$" + hashCode() + "$$)[API] (" + CommonNetworkUtil.getNetworkInfo() + ") " + CommonNetworkUtil.getLogUrl(url));
    }

    public SecureStringRequest addHeader(String name, String value) {
        if (WpLogger.fileLogEnabled) {
            WpLogger.logAsVerbose(TAG, "($$" + hashCode() + "$$)" + "[Header] " + name + " : " + value);
        } else if (!TextUtils.isEmpty(name) && "x-smps-mid".equals(name)) {
            WpLogger.logAsVerbose(TAG, "m-sessionId " + value);
        }
        this.mHeaders.put(name, value);
        return this;
    }

    public final void logBody(String response) {
        // Logged in chunks of 2362 characters, at most 20 chunks
        int length = response.length();
        int passCount = 1;
        // For example, 5000 characters give 5000 / 2362 + 1 = 3 passes. More than 20 chunks' worth
        // keeps passCount at 1, not 20.
        int logSizeLimit = (length / 2362) + 1;
        if (logSizeLimit <= 20) {
            passCount = logSizeLimit;
        }
        StringBuilder logMessage = new StringBuilder();
        for (int pass = 0; pass < passCount; pass++) {
            if (pass == 0) {
                logMessage.append("Response ----------------------------------------------------------");
                logMessage.append("\n");
                if (WpLogger.fileLogEnabled) {
                    logMessage.append("(@@" + hashCode() + "@@)" + "[BODY] " + response);
                    logMessage.append("\n");
                }
            } else {
                // Each later pass takes the range from pass × 2362 to end, with end clipped to the
                // length; pass 2 of a 5000-character body takes 4724 to 5000.
                int end = length <= (pass + 1) * 2362 ? length : (pass + 1) * 2362;
                if (WpLogger.fileLogEnabled) {
                    logMessage.append(response.substring(pass * 2362, end));
                    logMessage.append("\n");
                }
            }
        }
        if (logMessage.length() > 0) {
            WpLogger.logAsVerbose(TAG, logMessage.toString());
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error is handed on first; everything after this only logs.
        super.deliverError(error);
        WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "################################");
        WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "Response");
        if (error != null) {
            String tag = TAG;
            WpLogger.logAsVerbose(tag, "(@@" + hashCode() + "@@)" + "[ERRORCONTENT] " + error);
            if (error.networkResponse != null) {
                WpLogger.logAsVerbose(tag, "(@@" + hashCode() + "@@)" + "[STATUS] " + error.networkResponse.statusCode);
                try {
                    String body;
                    // Error bodies are unzipped when gzip-encoded and otherwise read as UTF-8,
                    // whatever charset the headers declare, unlike parseNetworkResponse.
                    if (TextUtils.equals(error.networkResponse.headers.get("Content-Encoding"), "gzip")) {
                        body = GzipUtil.decompress(error.networkResponse.data);
                    } else {
                        body = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                    }
                    WpLogger.logAsVerbose(tag, "(@@" + hashCode() + "@@)" + " result : " + body);
                    // The body is parsed as ResultJs only to log its result code and message. Any
                    // decode or parse failure is caught and logged, never rethrown.
                    ResultJs js = new JsonConverter().fromJson(body, ResultJs.class);
                    if (!(js == null || js.response == null)) {
                        WpLogger.logInfo(tag, "(@@" + hashCode() + "@@)" + "resultCode : " + js.response.resultCode + ", resultMessage : " + js.response.resultMessage);
                    }
                } catch (Exception e) {
                    WpLogger.logDebug(tag, "error - " + e.getMessage());
                }
            }
        }
        WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "################################");
    }

    @Override
    public String getBodyContentType() {
        return this.mContentType;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = this.mBody;
        return body == null ? super.getBody() : body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.mHeaders;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String responseBody;
        if (WpLogger.fileLogEnabled) {
            WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "################################");
            WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "Response");
            WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "[API]" + this.mUrl);
            WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "[METHOD]" + this.mMethodName);
            WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "[STATUS]" + response.statusCode);
            WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "Encoding  : " + response.headers.get("Content-Encoding"));
            WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "[TYPE]" + response.headers.get("Content-type"));
            if (response.data != null) {
                WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "Length : " + response.data.length);
            }
        } else {
            WpLogger.logVerbose(TAG, "(@@" + hashCode() + "@@)" + "################################");
            WpLogger.logVerbose(TAG, "(@@" + hashCode() + "@@)" + "Response (" + CommonNetworkUtil.getNetworkInfo() + ")");
            WpLogger.logVerbose(TAG, "(@@" + hashCode() + "@@)" + "[API]" + CommonNetworkUtil.getLogUrl(this.mUrl));
            WpLogger.logAsVerbose(TAG, "(@@" + hashCode() + "@@)" + "[STATUS]" + response.statusCode);
        }
        try {
            byte[] bytes = response.data;
            // A missing body is read as empty bytes. Without gzip that yields an empty string,
            // which ends in the null success at the bottom.
            if (bytes == null) {
                bytes = new byte[0];
            }
            this.networkTimeMs = response.networkTimeMs;
            String tag = TAG;
            WpLogger.logAsVerbose(tag, "response.networkTimeMs: " + response.networkTimeMs);
            if (TextUtils.equals(response.headers.get("Content-Encoding"), "gzip")) {
                responseBody = GzipUtil.decompress(bytes);
            } else {
                // parseCharset takes the charset from the Content-Type header and uses ISO-8859-1
                // when none is given.
                responseBody = new String(bytes, HttpHeaderParser.parseCharset(response.headers));
            }
            // Equivalent to encryptResponse && encryptRequest.
            if (!(!this.encryptResponse || !this.encryptRequest)) {
                WpLogger.logVerbose(tag, "(@@" + hashCode() + "@@)" + "mEncResp");
                // Only successful responses with a server public key are decrypted
                if (response.statusCode >= 200 && response.statusCode < 300 && !TextUtils.isEmpty(this.spuk)) {
                    responseBody = CommonAesEncManager.getInstance().doDec(responseBody, this.key, this.spuk, this.salt);
                }
            }
            // Only a non-empty body is logged and returned with cache headers. An empty one falls
            // through to a success carrying null and no cache entry.
            if (!TextUtils.isEmpty(responseBody)) {
                logBody(responseBody);
                return Response.success(responseBody, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (IOException e2) {
            e2.printStackTrace();
            return Response.error(new ParseError(e2));
        }
        return Response.success(null, null);
    }

    public void setBody(String body) {
        if (WpLogger.fileLogEnabled) {
            WpLogger.logAsVerbose(TAG, "($$" + hashCode() + "$$)" + "[body] " + body);
        }
        WpLogger.logVerbose(TAG, "($$" + hashCode() + "$$)" + "################################");
        // Stored as UTF-8 bytes to match the default charset=UTF-8 content type; a null body
        // throws NullPointerException here.
        this.mBody = body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void deliverResponse(String response) {
        this.listener.onResponse(response);
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    public void setRetryPolicyParams(int timeoutMs, int maxNumRetries, float backoffMult) {
        // Replaces the constructor's default policy of 5000 ms and one retry.
        applyRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxNumRetries, backoffMult));
    }
}
