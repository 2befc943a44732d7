/*
 * Reads the order-status reply into a raw status string and a result code, following the same TSM
 * split as the request. Replies for "303" and "301" are plain JSON whose "result" holds the
 * status, with the code fixed at "0000". All other replies are unwrapped by TransitServerResponse,
 * and the status is read from "orderStatus" only on success: "0000" for "438",
 * "TRANSCARD_CMN_0000" for the rest.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;

import unnamed.JsonConverter;
import com.google.gson.annotations.SerializedName;

public class CheckTransitOrderStatusServerResponse
{
    /**
     * Left null on a non-success code; getOrderStatus then passes null to
     * ETransitOrderStatus.getEnum.
     */
    private String mOrderStatus;
    private final String mResultCode;

    public CheckTransitOrderStatusServerResponse(String tsmId, String json)
    {
        try
        {
            JsonConverter localJsonConverter = new JsonConverter();
            if (("303".equals(tsmId)) || ("301".equals(tsmId)))
            {
                this.mResultCode = "0000";
                Data localData = localJsonConverter.fromJson(json, Data.class);
                this.mOrderStatus = localData.orderStatus;
                return;
            }
            TransitServerResponse localTransitServerResponse = new TransitServerResponse(json);
            String resultCode = localTransitServerResponse.getResultCode();
            this.mResultCode = resultCode;
            // Id "438" uses a different success code from the fallback ids, and either mismatch
            // returns early with the status unset.
            if ("438".equals(tsmId))
            {
                if (!"0000".equals(resultCode))
                    return;
            }
            else if (!"TRANSCARD_CMN_0000".equals(resultCode))
            {
                return;
            }
            String respData = localTransitServerResponse.getRespData();
            CommonData localCommonData = localJsonConverter.fromJson(respData, CommonData.class);
            this.mOrderStatus = localCommonData.orderStatus;
        }
        catch (Exception localException)
        {
            throw new IllegalArgumentException(localException.getMessage());
        }
    }

    public ETransitOrderStatus getOrderStatus()
    {
        return ETransitOrderStatus.getEnum(this.mOrderStatus);
    }

    public String getResultCode()
    {
        return this.mResultCode;
    }

    public static class CommonData
    {

        @SerializedName("orderStatus")
        public String orderStatus;

    }

    public static class Data
    {
        @SerializedName("result")
        public String orderStatus;
    }
}
