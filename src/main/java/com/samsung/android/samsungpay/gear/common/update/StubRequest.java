/*
 * A Volley text request sending the headers gathered by addHeader; getHeaders returns that same
 * map, not a copy.
 */
package com.samsung.android.samsungpay.gear.common.update;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A text request to the app store with extra headers.
 */
public class StubRequest extends StringRequest {
    private final Map<String, String> headers = new HashMap<>();

    public StubRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void addHeader(String name, String value) {
        // A null value is kept as an empty string, and adding a name again replaces its earlier
        // value.
        headers.put(name, value == null ? "" : value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
