/*
 * Parses the pending-business reply through TransitServerResponse, keeping its result code and,
 * only when that code is "0000", the "cardNo" field of the response data as the card number. Any
 * parse or conversion failure becomes IllegalArgumentException with the original message.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import unnamed.JsonConverter;
import com.google.gson.annotations.SerializedName;

public class DoPendingBusinessServerResponse
{
    /**
     * Stays null when the code is not "0000", so getCardNumber is meaningful only after a
     * successful getResultCode.
     */
    private String mCardNumber;
    private String mResultCode;

    public DoPendingBusinessServerResponse(String respString)
    {
        try
        {
            JsonConverter localJsonConverter = new JsonConverter();
            TransitServerResponse localTransitServerResponse = new TransitServerResponse(respString);
            this.mResultCode = localTransitServerResponse.getResultCode();
            if ("0000".equals(this.mResultCode))
            {
                String respData = localTransitServerResponse.getRespData();
                Data localData = localJsonConverter.fromJson(respData, Data.class);
                this.mCardNumber = localData.cardNo;
            }
            return;
        }
        catch (Exception localException)
        {
            throw new IllegalArgumentException(localException.getMessage());
        }
    }

    public String getCardNumber()
    {
        return this.mCardNumber;
    }

    public String getResultCode()
    {
        return this.mResultCode;
    }

    public static class Data
    {

        @SerializedName("cardNo")
        public String cardNo;

    }
}
