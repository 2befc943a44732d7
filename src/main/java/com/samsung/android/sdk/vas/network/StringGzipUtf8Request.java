/*
 * A Volley string request that sends a body compressed by CompressUtil and can replace its headers
 * with a given map. The caller sets the body and header after construction and before queuing,
 * because Volley reads them through getBody and getHeaders at send time. Every response is decoded
 * as UTF-8 and delivered as a success, with cache headers parsed from the response.
 */
package com.samsung.android.sdk.vas.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.samsung.android.sdk.vas.util.CompressUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * String request that sends a gzip-compressed body.
 * 
 */
public class StringGzipUtf8Request extends StringRequest {
    private String mBody;
    private Map<String, String> mHeader;

    public StringGzipUtf8Request(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // 5000 ms first timeout, Volley's default retry count, and backoff multiplier 3. Volley
        // grows the timeout by timeout times multiplier, so the first retry waits 5000 + 15000 =
        // 20000 ms.
        setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                3.0F));

    }

    @Override
    public byte[] getBody() {
        // If compression throws, an empty body is sent.
        byte[] result = new byte[0];
        try {
            result = CompressUtil.compress(mBody);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return result;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String responseString = null;
        try {
            // If UTF-8 decoding throws, a null string is delivered to the listener.
            responseString = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A set header map replaces the default headers completely rather than adding to them.
        return (mHeader == null) ? super.getHeaders() : mHeader;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }
}
