/*
 * Parses the server's eligibility answer into a boolean result and a result code, reading the raw
 * JSON differently by TSM id. For ids "303", "301" and "438", the flag sits directly under
 * "result" and the code is fixed at "0000". For other ids, TransitServerResponse unwraps the
 * reply, and the flag is read from "checkResult" in its response data only when the code is
 * "TRANSCARD_CMN_0000".
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import unnamed.JsonConverter;
import com.google.gson.annotations.SerializedName;

public class CheckTransitConditionServerResponse
{
    /**
     * Stays false when the wrapped code is not the success code, so a false result alone does not
     * tell ineligibility from failure; check getResultCode as well.
     */
    private boolean mResult;
    private final String mResultCode;

    public CheckTransitConditionServerResponse(String tsmId, String json)
    {
        try
        {
            JsonConverter localJsonConverter = new JsonConverter();
            if (("303".equals(tsmId)) || ("301".equals(tsmId)) || ("438".equals(tsmId)))
            {
                this.mResultCode = "0000";
                Data localData = localJsonConverter.fromJson(json, Data.class);
                this.mResult = localData.result;
                return;
            }
            TransitServerResponse localTransitServerResponse = new TransitServerResponse(json);
            this.mResultCode = localTransitServerResponse.getResultCode();
            if ("TRANSCARD_CMN_0000".equals(this.mResultCode))
            {
                String respData = localTransitServerResponse.getRespData();
                CommonData localCommonData = localJsonConverter.fromJson(respData, CommonData.class);
                this.mResult = localCommonData.result;
            }
            return;
        }
        catch (Exception localException)
        {
            throw new IllegalArgumentException(localException.getMessage());
        }
    }

    public boolean getResult()
    {
        return this.mResult;
    }

    public String getResultCode()
    {
        return this.mResultCode;
    }

    public static class CommonData
    {

        @SerializedName("checkResult")
        public boolean result;

    }

    public static class Data
    {
        @SerializedName("result")
        public boolean result;
    }
}
