/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.PartnerInfo of the Samsung Pay partner SDK
 * (no package registry serves it): who a partner app is, as it passes itself to the wallet over
 * binder calls: its service id and a Bundle of details (SDK version, API level, service type, ...).
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PartnerInfo implements Parcelable {
    private final String mServiceId;
    private final Bundle mData;

    public static final Parcelable.Creator<PartnerInfo> CREATOR = new Parcelable.Creator<PartnerInfo>() {
        public PartnerInfo createFromParcel(Parcel in) {
            return new PartnerInfo(in);
        }

        public PartnerInfo[] newArray(int size) {
            return new PartnerInfo[size];
        }
    };

    public PartnerInfo(String serviceId, Bundle data) {
        mServiceId = serviceId;
        mData = data;
    }

    private PartnerInfo(Parcel in) {
        mServiceId = in.readString();
        mData = in.readBundle(PartnerInfo.class.getClassLoader());
    }

    public String getServiceId() {
        return mServiceId;
    }

    /** May be null when the partner sent no details. */
    public Bundle getData() {
        return mData;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mServiceId);
        out.writeBundle(mData);
    }
}
