package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import unnamed.JsonConverter;
import com.google.gson.annotations.SerializedName;

/**
 * Parses the eligibility reply. The first argument is the TSM id and must match the one the
 * request was built with.
 */
public class CheckTransitConditionServerResponse
{
    private boolean mResult;
    private final String mResultCode;

    public CheckTransitConditionServerResponse(String paramString1, String paramString2)
    {
        try
        {
            JsonConverter localJsonConverter = new JsonConverter();
            // These TSM ids reply with a bare object that has no result code, so "0000" is
            // recorded in its place.
            if (("303".equals(paramString1)) || ("301".equals(paramString1)) || ("438".equals(paramString1)))
            {
                this.mResultCode = "0000";
                Object localObject = localJsonConverter.fromJson(paramString2, Data.class);
                this.mResult = ((Data)localObject).result;
                return;
            }
            TransitServerResponse localTransitServerResponse = new TransitServerResponse(paramString2);
            this.mResultCode = localTransitServerResponse.getResultCode();
            // For the other ids the result stays false unless the envelope code is
            // TRANSCARD_CMN_0000.
            if ("TRANSCARD_CMN_0000".equals(this.mResultCode))
            {
                String str5 = localTransitServerResponse.getRespData();
                CommonData localCommonData = localJsonConverter.fromJson(str5, CommonData.class);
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
