/*
 * Holds one device record that Gson fills by JSON field name and that can travel between Android
 * components as a Parcelable. All seven string fields are final and are set either by Gson or by
 * the Parcel constructor. Equality, hashing and ordering look only at createDate, so the other
 * fields never affect them.
 */
package com.samsung.android.spay.common.setting.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.samsung.android.samsungpay.gear.common.gson.GsonObject;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeviceJs implements GsonObject, Parcelable, Comparable<DeviceJs> {
    @SerializedName("dmid")
    private final String dmid;
    @SerializedName("countryCode")
    private final String countryCode;
    @SerializedName("deviceTypeCode")
    private final String deviceTypeCode;
    @SerializedName("deviceModelName")
    private final String deviceModelName;
    @SerializedName("deviceName")
    private final String deviceName;
    @SerializedName("appVersion")
    private final String appVersion;
    @SerializedName("createDate")
    private final String createDate;

    public String getDmid() {
        return dmid;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field into the wrong slot.
     */
    public DeviceJs(Parcel in) {
        dmid = in.readString();
        countryCode = in.readString();
        deviceTypeCode = in.readString();
        deviceModelName = in.readString();
        deviceName = in.readString();
        appVersion = in.readString();
        createDate = in.readString();
    }

    public static final Creator<DeviceJs> CREATOR = new Creator<DeviceJs>() {
        @Override
        public DeviceJs createFromParcel(Parcel in) {
            return new DeviceJs(in);
        }

        @Override
        public DeviceJs[] newArray(int size) {
            return new DeviceJs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dmid);
        dest.writeString(countryCode);
        dest.writeString(deviceTypeCode);
        dest.writeString(deviceModelName);
        dest.writeString(deviceName);
        dest.writeString(appVersion);
        dest.writeString(createDate);
    }

    /**
     * Compares the other object's createDate to this one's, which reverses natural String order,
     * so a sort puts the lexically largest createDate first; a null createDate on either side
     * throws NullPointerException.
     */
    @Override
    public int compareTo(DeviceJs deviceJs) {
        return deviceJs.createDate.compareTo(this.createDate);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeviceJs)) {
            return false;
        }
        // TextUtils.equals treats two null dates as equal, so two devices with different dmid but
        // the same createDate are equal here.
        return TextUtils.equals(createDate, ((DeviceJs) obj).createDate);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null date so that hashCode stays consistent with equals.
        return createDate == null ? 0 : createDate.hashCode();
    }
}
