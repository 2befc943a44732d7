/*
 * Carries the signed-in user's record between Android components as a Parcelable, writing and
 * reading userId, countryCode and status as three strings.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The server's record of the signed-in user: the user id, the account's country and the user's
 * status.
 */
@Keep
public class ProvUserInfo implements Parcelable {
    public String userId;
    public String countryCode;
    public String status;

    /**
     * Leaves all three fields null until something sets them.
     */
    public ProvUserInfo() {
    }

    /**
     * Reads userId, countryCode and status in the order writeToParcel writes them; reordering
     * either side would swap values between fields without any error.
     */
    protected ProvUserInfo(Parcel in) {
        userId = in.readString();
        countryCode = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(countryCode);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProvUserInfo> CREATOR = new Creator<ProvUserInfo>() {
        @Override
        public ProvUserInfo createFromParcel(Parcel in) {
            return new ProvUserInfo(in);
        }

        @Override
        public ProvUserInfo[] newArray(int size) {
            return new ProvUserInfo[size];
        }
    };
}
