/*
 * Carries one announcement page between Android components as a Parcelable. CREATOR rebuilds it
 * through the protected constructor, and the no-argument constructor serves code that fills the
 * fields itself.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * One announcement page: its title and its HTML contents.
 */
@Keep
public class ProvNoticeInfo implements Parcelable {
    public String title;
    public String contents;

    public ProvNoticeInfo() {
    }

    /**
     * Reads title then contents in the order writeToParcel writes them; ProvNoticeInfoCN calls
     * this first and reads its own fields after, so this order is part of its layout too.
     */
    protected ProvNoticeInfo(Parcel in) {
        title = in.readString();
        contents = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(contents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProvNoticeInfo> CREATOR = new Creator<ProvNoticeInfo>() {
        @Override
        public ProvNoticeInfo createFromParcel(Parcel in) {
            return new ProvNoticeInfo(in);
        }

        @Override
        public ProvNoticeInfo[] newArray(int size) {
            return new ProvNoticeInfo[size];
        }
    };
}
