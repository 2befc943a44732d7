/*
 * Holds the China server's announcement titles, where the list sits under resultData beside a
 * result code, and parcels both: resultCode first, then the list through NoticeTitle's own parcel
 * code, with the constructor reading them back in that order.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The announcement titles as the China server sends them, under resultData.
 */
@Keep
public class ProvNoticeTitleInfoCN implements Parcelable {
    public String resultCode;
    public ArrayList<ProvNoticeTitleInfo.NoticeTitle> resultData;

    public ProvNoticeTitleInfoCN() {
    }

    protected ProvNoticeTitleInfoCN(Parcel in) {
        resultCode = in.readString();
        resultData = in.createTypedArrayList(ProvNoticeTitleInfo.NoticeTitle.CREATOR);
    }

    /**
     * Returns the live list; it stays null until a parser or the parcel constructor sets it, and a
     * null list written to a parcel comes back as null.
     */
    public ArrayList<ProvNoticeTitleInfo.NoticeTitle> getResultData() {
        return resultData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCode);
        dest.writeTypedList(resultData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProvNoticeTitleInfoCN> CREATOR = new Creator<ProvNoticeTitleInfoCN>() {
        @Override
        public ProvNoticeTitleInfoCN createFromParcel(Parcel in) {
            return new ProvNoticeTitleInfoCN(in);
        }

        @Override
        public ProvNoticeTitleInfoCN[] newArray(int size) {
            return new ProvNoticeTitleInfoCN[size];
        }
    };
}
