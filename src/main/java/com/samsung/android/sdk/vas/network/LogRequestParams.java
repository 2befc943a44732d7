/*
 * Builds the encoded parameters of one log request. The Builder collects a header, a JSON body and
 * either an encoded device token or an encoded parameter; build() then encodes the body and passes
 * the pieces to AbstractRequestParams. The key for the body is genSid if one was set, otherwise
 * the device token, so one of them must be set before build().
 */
package com.samsung.android.sdk.vas.network;

import com.samsung.android.sdk.vas.util.SecurityUtil;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters of a log request.
 * 
 */
public class LogRequestParams extends AbstractRequestParams {
    private CommonHeader header = null;
    private String mEncSid = null;
    private String mGenSid = null;
    private JSONObject body = null;
    private String mParam = null;
    private String mDeviceToken = null;

    private LogRequestParams(int type, Map<String, String> header, String param, String deviceToken,
            String body) {
        super(type, header, param, deviceToken, body);
    }

    public static class Builder {
        /**
         * 1 is the value of Volley's Request.Method.POST, and the handler passes getType() to the
         * request as its HTTP method.
         */
        private int type = 1;
        private CommonHeader header = null;
        private String mEncSid = null;
        private String mGenSid = null;
        private JSONObject body = null;
        private String mParam = null;
        private String mDeviceToken = null;

        /**
         * Creates the body on first use; a JSONException is printed and the value is skipped.
         */
        private void put(String name, String value) {
            if (body == null) {
                body = new JSONObject();
            }
            try {
                body.put(name, value);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }

        /**
         * Encodes guid with serviceId as key. If encoding throws, the token stays as it was and
         * the chain goes on.
         */
        public Builder setDeviceToken(String guid, String serviceId) {
            try {
                String encGUID = SecurityUtil.encode(guid, serviceId);
                mDeviceToken = encGUID;
            } catch (GeneralSecurityException gse) {
                gse.printStackTrace();
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
            return this;
        }

        /**
         * The encoded value becomes both the stored sid and the parameter that the handler appends
         * to the address when no device token is set.
         */
        public Builder setParam(String guid, String serviceId) {
            try {
                String encGUID = SecurityUtil.encode(guid, serviceId);
                mEncSid = encGUID;
                mParam = mEncSid;
            } catch (GeneralSecurityException gse) {
                gse.printStackTrace();
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
            return this;
        }

        public Builder setHeader(CommonHeader header) {
            this.header = header;
            return this;
        }

        public Builder setBody(JSONObject body) {
            this.body = body;
            return this;
        }

        public Builder setGenSid(String genSid) {
            mGenSid = genSid;
            return this;
        }

        /**
         * Encodes the body string with mGenSid if set, otherwise with mDeviceToken. The v2 layout
         * takes the first path and the v1 layout the second; if encoding throws, the body passed
         * on is null.
         */
        public LogRequestParams build() {
            Map<String, String> finHeader = null;
            String finBody = null;
            if (body != null) {
                try {
                    finBody =
                            SecurityUtil.encode(body.toString(),
                                    (mGenSid == null) ? mDeviceToken : mGenSid);
                } catch (GeneralSecurityException gse) {
                    gse.printStackTrace();
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }
            }
            // Without a header the map passed on is null, so the request falls back to Volley's
            // default headers.
            if (header != null) {
                finHeader = header.getHeader();
            }
            LogRequestParams params = new LogRequestParams(type, finHeader, mParam, mDeviceToken,
                    finBody);
            return params;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RequestParams : header" + header).append("'EncSid" + mEncSid)
                .append("'GenSid" + mGenSid).append("'body" + body).
                append("'Param" + mParam).
                append("'DeviceToken" + mDeviceToken).
                append("'");
        return sb.toString();
    }
}
