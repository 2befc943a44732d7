/*
 * Models the China server's announcement answer, where the page sits under resultData beside a
 * result code, while still usable wherever a ProvNoticeInfo is expected. The inherited title and
 * contents stay in the object and are parcelled ahead of the new fields, so an instance carries
 * both shapes.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * One announcement page as the China server sends it: the result code, and the title and HTML
 * content under resultData.
 */
@Keep
public class ProvNoticeInfoCN extends ProvNoticeInfo {
    public String resultCode;
    public NoticeContent resultData;

    public ProvNoticeInfoCN() {
    }

    /**
     * The superclass reads title and contents first, then resultCode and resultData follow,
     * mirroring writeToParcel; readParcelable uses the class loader of NoticeContent to find that
     * type's CREATOR.
     */
    protected ProvNoticeInfoCN(Parcel in) {
        super(in);
        resultCode = in.readString();
        resultData = in.readParcelable(NoticeContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(resultCode);
        dest.writeParcelable(resultData, flags);
    }

    /**
     * Declared again so unparcelling through this class yields a ProvNoticeInfoCN; the inherited
     * CREATOR would build a plain ProvNoticeInfo and leave resultCode and resultData unread in the
     * parcel.
     */
    public static final Creator<ProvNoticeInfoCN> CREATOR = new Creator<ProvNoticeInfoCN>() {
        @Override
        public ProvNoticeInfoCN createFromParcel(Parcel in) {
            return new ProvNoticeInfoCN(in);
        }

        @Override
        public ProvNoticeInfoCN[] newArray(int size) {
            return new ProvNoticeInfoCN[size];
        }
    };

    @Keep
    public static class NoticeContent implements Parcelable {
        public String title;
        public String content;

        public NoticeContent() {
        }

        protected NoticeContent(Parcel in) {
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

        public static final Creator<NoticeContent> CREATOR = new Creator<NoticeContent>() {
            @Override
            public NoticeContent createFromParcel(Parcel in) {
                return new NoticeContent(in);
            }

            @Override
            public NoticeContent[] newArray(int size) {
                return new NoticeContent[size];
            }
        };
    }
}
