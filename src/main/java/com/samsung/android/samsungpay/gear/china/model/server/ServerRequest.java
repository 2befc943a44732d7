/*
 * Holds the pieces of one outgoing server call: target URL, an integer method code, string headers
 * and a body map whose values may be any object. Subclasses fill these in their constructors, and
 * the sending code reads them back through the getters and toRequestString. The CPLC and serial
 * number come from GearPreferences on every call and are not cached here.
 */
package com.samsung.android.samsungpay.gear.china.model.server;

import android.text.TextUtils;

import java.util.HashMap;

import unnamed.GearPreferences;

public abstract class ServerRequest {

    private String mRequestUrl;
    private int mRequestMethod;
    /**
     * Header and body maps live as long as the request; putting a key a second time overwrites the
     * earlier value.
     */
    private final HashMap<String, String> mHeaderMap = new HashMap<>();
    private final HashMap<String, Object> mBodyMap = new HashMap<>();

    public void addHeaderParameter(String key, String value) {
        // Null and empty keys are both dropped, while addBodyParameter drops only null.
        if (TextUtils.isEmpty(key)) return;
        mHeaderMap.put(key, value);
    }

    public void addBodyParameter(String key, Object value) {
        if (null == key) return;
        mBodyMap.put(key, value);
    }

    /**
     * The cast is unchecked, so a type mismatch only fails as a ClassCastException where the
     * caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBodyParameter(String key) {
        if (TextUtils.isEmpty(key)) return null;
        return (T) mBodyMap.get(key);
    }

    /**
     * Copies into the caller's map and returns that map's size, which also counts any entries it
     * held before.
     */
    public int getHeaderParameterMap(HashMap<String, String> headerMap) {
        headerMap.putAll(mHeaderMap);
        return headerMap.size();
    }

    /**
     * Returns the live map, so changes made by the caller alter this request.
     */
    public HashMap<String, Object> getBodyParameterMap() {
        return mBodyMap;
    }

    public String getCplc() {
        return GearPreferences.getInstance().getGearInfoCplc();
    }

    public String getImei() {
        return GearPreferences.getInstance().getSerialNumber();
    }

    /**
     * Keeps at most the first 36 characters of the CPLC and appends the current time in
     * milliseconds. For example, an 84-character CPLC gives its first 36 characters, then "_",
     * then the millisecond time.
     */
    public String getLogId() {
        String mcpl = getCplc();
        return mcpl.substring(0, Math.min(mcpl.length(), 36)) + "_" + System.currentTimeMillis();
    }

    public int getRequestMethod() {
        return mRequestMethod;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }


    /**
     * In the subclasses shown, 0 is used for requests without a body and 1 for requests that send
     * a JSON body.
     */
    public void setRequestMethod(int requestMethod) {
        this.mRequestMethod = requestMethod;
    }

    public void setRequestUrl(String requestUrl) {
        this.mRequestUrl = requestUrl;
    }


    public abstract String toRequestString();
}
