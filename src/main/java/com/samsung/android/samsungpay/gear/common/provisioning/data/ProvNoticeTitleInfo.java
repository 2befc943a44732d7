/*
 * Holds the announcement titles and moves them between Android components as a Parcelable. The
 * list goes out through writeTypedList and comes back through createTypedArrayList with
 * NoticeTitle.CREATOR, each NoticeTitle writing its own fields. ProvNoticeTitleInfoCN reuses
 * NoticeTitle for the China answer, so a change to its parcel layout affects both classes.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The titles of the announcements the server holds, newest first.
 */
@Keep
public class ProvNoticeTitleInfo implements Parcelable {
    public ArrayList<NoticeTitle> contents;

    public ProvNoticeTitleInfo() {
    }

    protected ProvNoticeTitleInfo(Parcel in) {
        contents = in.createTypedArrayList(NoticeTitle.CREATOR);
    }

    /**
     * Returns the live list, which is null until set; callers that mark titles as read change this
     * object.
     */
    public ArrayList<NoticeTitle> getContents() {
        return contents;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(contents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProvNoticeTitleInfo> CREATOR = new Creator<ProvNoticeTitleInfo>() {
        @Override
        public ProvNoticeTitleInfo createFromParcel(Parcel in) {
            return new ProvNoticeTitleInfo(in);
        }

        @Override
        public ProvNoticeTitleInfo[] newArray(int size) {
            return new ProvNoticeTitleInfo[size];
        }
    };

    /**
     * One announcement: its title, where it links to, when it changed and whether it ended
     * ("END"). isRead is kept on the phone, not sent by the server.
     */
    @Keep
    public static class NoticeTitle implements Parcelable {
        public String id;
        public String title;
        public String link;
        public String updateDate;
        public String endStatus;
        public boolean isRead;

        public NoticeTitle() {
        }

        /**
         * Reads the five strings and then the read flag in the order writeToParcel writes them; a
         * field added on one side must be added at the same place on the other.
         */
        protected NoticeTitle(Parcel in) {
            id = in.readString();
            title = in.readString();
            link = in.readString();
            updateDate = in.readString();
            endStatus = in.readString();
            isRead = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(link);
            dest.writeString(updateDate);
            dest.writeString(endStatus);
            // The boolean travels as an int, true as 1 and false as 0, and any nonzero value reads
            // back as true.
            dest.writeInt(isRead ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NoticeTitle> CREATOR = new Creator<NoticeTitle>() {
            @Override
            public NoticeTitle createFromParcel(Parcel in) {
                return new NoticeTitle(in);
            }

            @Override
            public NoticeTitle[] newArray(int size) {
                return new NoticeTitle[size];
            }
        };
    }
}
