/*
 * Collects the certificate-hash strings from a wrapped server reply, together with its result
 * code.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetTransitSignatureServerResponse {
    private final String mResultCode;
    private final List<String> mSignatureList = new ArrayList<>();

    public GetTransitSignatureServerResponse(String respData) {
        mSignatureList.clear();
        try {
            Gson parser = new Gson();
            Type collectionType = new TypeToken<Data>(){}.getType();
            TransitServerResponse serverResponse = new TransitServerResponse(respData);

            mResultCode = serverResponse.getResultCode();
            // Unlike the other responses here, the payload is parsed whenever it is present,
            // whatever the result code.
            if (serverResponse.getRespData() != null) {
                Data data = parser.fromJson(serverResponse.getRespData(), collectionType);
                // If the payload lacks "appCertHashList", addAll receives null and throws, which
                // the catch turns into IllegalArgumentException.
                mSignatureList.addAll(data.getSignatureList());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String getResultCode() {
        return mResultCode;
    }

    public List<String> getSignatureList() {
        // The stored list itself is returned, so a caller's changes show up in later calls.
        return mSignatureList;
    }

    public static class Data {

        @SerializedName("appCertHashList")
        public List<String> signatureList;

        public List<String> getSignatureList() {
            return signatureList;
        }
    }
}
