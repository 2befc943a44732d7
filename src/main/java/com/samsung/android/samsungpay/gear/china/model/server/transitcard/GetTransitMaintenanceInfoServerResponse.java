/*
 * Parses the maintenance info reply into TransitMaintenanceInfo objects. TransitServerResponse
 * supplies the result code and the payload. Only when the code equals TRANSCARD_CMN_0000 does Gson
 * map the payload onto Data and parseMaintenanceInfo convert each entry. Unlike the other
 * responses here there is no try block, so parsing errors reach the caller unchanged.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitMaintenanceInfo;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class GetTransitMaintenanceInfoServerResponse {

    public static class Data {

        @SerializedName("cardMaintenanceInfoList")
        public List<MaintenanceInfo> maintenanceInfoList;

        public List<MaintenanceInfo> getMaintenanceInfoList() {
            return maintenanceInfoList;
        }

        public static class MaintenanceInfo {
            @SerializedName("instanceId")
            public String aid;

            /**
             * Numeric order type, converted with ETransitOrderType.getEnum; an absent key reads as
             * 0.
             */
            @SerializedName("orderType")
            public int orderType;

            @SerializedName("beginMaintenanceTime")
            public String startTime;

            @SerializedName("endMaintenanceTime")
            public String endTime;
        }
    }

    private final List<TransitMaintenanceInfo> mInfoList = new ArrayList<>();
    /**
     * Kept for every reply; on any other code the info list stays empty.
     */
    private final String mResultCode;

    public GetTransitMaintenanceInfoServerResponse(final String data) {
        final Gson parser = new Gson();
        final TransitServerResponse response = new TransitServerResponse(data);
        mResultCode = response.getResultCode();
        if ("TRANSCARD_CMN_0000".equals(mResultCode)) {
            final Data respData = parser.fromJson(response.getRespData(), Data.class);
            parseMaintenanceInfo(respData.getMaintenanceInfoList());
        }
    }

    public List<TransitMaintenanceInfo> getInfoList() {
        return mInfoList;
    }

    private void parseMaintenanceInfo(final List<Data.MaintenanceInfo> infoList) {
        // Clearing first makes the list hold exactly the entries of this payload.
        mInfoList.clear();
        for (Data.MaintenanceInfo info : infoList) {
            TransitMaintenanceInfo maintenanceInfo = new TransitMaintenanceInfo();
            maintenanceInfo.setAid(info.aid);
            maintenanceInfo.setOrderType(ETransitOrderType.getEnum(info.orderType));
            maintenanceInfo.setStartTime(info.startTime);
            maintenanceInfo.setEndTime(info.endTime);
            mInfoList.add(maintenanceInfo);
        }
    }

    public String getResultCode() {
        return mResultCode;
    }
}
