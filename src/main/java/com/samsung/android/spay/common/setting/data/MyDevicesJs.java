/*
 * Wraps a device-list response, with a result code, a result message and a list of DeviceJs, that
 * Gson fills by field name and that can be passed through a Parcel. On unparcelling, the list is
 * rebuilt with DeviceJs.CREATOR, so each entry goes through DeviceJs's own Parcel constructor.
 */
package com.samsung.android.spay.common.setting.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.samsung.android.samsungpay.gear.common.gson.GsonObject;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

@Keep
public class MyDevicesJs implements GsonObject, Parcelable {
    @SerializedName("resultCode")
    private final String resultCode;
    @SerializedName("resultMessage")
    private final String resultMessage;
    @SerializedName("devices")
    private final ArrayList<DeviceJs> devices;

    public ArrayList<DeviceJs> getDevices() {
        // Returns the field itself, so a caller that changes the list changes this object's
        // contents.
        return devices;
    }

    public MyDevicesJs(Parcel in) {
        resultCode = in.readString();
        resultMessage = in.readString();
        // Comes after the two strings to match the order in writeToParcel.
        devices = in.createTypedArrayList(DeviceJs.CREATOR);
    }

    public static final Creator<MyDevicesJs> CREATOR = new Creator<MyDevicesJs>() {
        @Override
        public MyDevicesJs createFromParcel(Parcel in) {
            return new MyDevicesJs(in);
        }

        @Override
        public MyDevicesJs[] newArray(int size) {
            return new MyDevicesJs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCode);
        dest.writeString(resultMessage);
        dest.writeTypedList(devices);
    }
}
