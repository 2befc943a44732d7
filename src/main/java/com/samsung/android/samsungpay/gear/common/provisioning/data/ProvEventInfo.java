/*
 * Carries one event page between Android components as a Parcelable. CREATOR rebuilds it through
 * the protected constructor, and the no-argument constructor serves code that fills the public
 * fields itself.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * One event (promotion) page: its title and its HTML content.
 */
@Keep
public class ProvEventInfo implements Parcelable {
    public String title;
    public String content;

    public ProvEventInfo() {
    }

    /**
     * Reads title then content, the same order writeToParcel writes them; swapping either side
     * would put each value in the other field without any error.
     */
    protected ProvEventInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProvEventInfo> CREATOR = new Creator<ProvEventInfo>() {
        @Override
        public ProvEventInfo createFromParcel(Parcel in) {
            return new ProvEventInfo(in);
        }

        @Override
        public ProvEventInfo[] newArray(int size) {
            return new ProvEventInfo[size];
        }
    };
}
