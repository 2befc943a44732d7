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
                String str1 = "0000";
                this.mResultCode = str1;
                Class localClass1 = Data.class;
                Object localObject = localJsonConverter.fromJson(paramString2, localClass1);
                this.mResult = ((Data)localObject).result;
                return;
            }
            TransitServerResponse localTransitServerResponse = new TransitServerResponse(paramString2);
            String str2 = localTransitServerResponse.getResultCode();
            this.mResultCode = str2;
            String str3 = "TRANSCARD_CMN_0000";
            String str4 = this.mResultCode;
            // For the other ids the result stays false unless the envelope code is
            // TRANSCARD_CMN_0000.
            if (str3.equals(str4))
            {
                String str5 = localTransitServerResponse.getRespData();
                Class localClass2 = CommonData.class;
                CommonData localCommonData = (CommonData)localJsonConverter.fromJson(str5, localClass2);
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
