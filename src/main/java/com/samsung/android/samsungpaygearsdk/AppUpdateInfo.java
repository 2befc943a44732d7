/*
 * Holds the update status of one service category. A list of these can be turned into a JSON array
 * string, and a single one can be passed between processes as a Parcelable. Parcelling writes the
 * fields in a fixed order and the Parcel constructor reads them back in that same order. appType
 * crosses both forms as a string produced by toString.
 */
package com.samsung.android.samsungpaygearsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServiceCategory;
import unnamed.SdkLog;

public class AppUpdateInfo implements Parcelable {
    public static final Parcelable.Creator<AppUpdateInfo> CREATOR = new Parcelable.Creator<AppUpdateInfo>() {

        @Override // android.os.Parcelable.Creator
        public AppUpdateInfo createFromParcel(Parcel parcel) {
            return new AppUpdateInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public AppUpdateInfo[] newArray(int i) {
            return new AppUpdateInfo[i];
        }
    };
    public ServiceCategory appType;
    public String currentVersion;
    public int hasUpdate;
    public boolean isStub;
    public int updateState;
    public String uploadedTime;
    public String uploadedVersion;

    public AppUpdateInfo(ServiceCategory serviceCategory, int hasUpdate, String currentVersion, boolean isStub, int updateState, String uploadedTime, String uploadedVersion) {
        this.appType = serviceCategory;
        this.currentVersion = currentVersion;
        this.hasUpdate = hasUpdate;
        this.isStub = isStub;
        this.updateState = updateState;
        this.uploadedTime = uploadedTime;
        this.uploadedVersion = uploadedVersion;
    }

    /**
     * Each element becomes one JSON object. If a put throws JSONException, that element is logged
     * and left out while the rest are still added. An empty list gives "[]". A null appType throws
     * NullPointerException, which is not caught here.
     */
    public static String toJson(List<AppUpdateInfo> list) {
        JSONArray array = new JSONArray();
        for (AppUpdateInfo appUpdateInfo : list) {
            JSONObject item = new JSONObject();
            try {
                item.put("appType", appUpdateInfo.appType.toString());
                item.put("currentVersion", appUpdateInfo.currentVersion);
                item.put("hasUpdate", appUpdateInfo.hasUpdate);
                item.put("isStub", appUpdateInfo.isStub);
                item.put("updateState", appUpdateInfo.updateState);
                item.put("uploadedTime", appUpdateInfo.uploadedTime);
                item.put("uploadedVersion", appUpdateInfo.uploadedVersion);
                array.put(item);
            } catch (JSONException e) {
                SdkLog.error("AppUpdateInfo", e.toString());
            }
        }
        return array.toString();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.appType.toString());
        parcel.writeString(this.currentVersion);
        parcel.writeInt(this.hasUpdate);
        // A Parcel is given the boolean as an int, 1 for true and 0 for false. The reader treats
        // only 1 as true.
        parcel.writeInt(this.isStub ? 1 : 0);
        parcel.writeInt(this.updateState);
        parcel.writeString(this.uploadedTime);
        parcel.writeString(this.uploadedVersion);
    }

    /**
     * The reads must stay in exactly the order used by writeToParcel, or the fields shift. appType
     * is rebuilt with ServiceCategory.valueOf, so the string written by toString must be one that
     * valueOf accepts.
     */
    public AppUpdateInfo(Parcel parcel) {
        this.appType = ServiceCategory.valueOf(parcel.readString());
        this.currentVersion = parcel.readString();
        this.hasUpdate = parcel.readInt();
        this.isStub = parcel.readInt() == 1;
        this.updateState = parcel.readInt();
        this.uploadedTime = parcel.readString();
        this.uploadedVersion = parcel.readString();
    }
}
