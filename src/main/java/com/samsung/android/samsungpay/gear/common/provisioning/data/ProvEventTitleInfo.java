/*
 * Holds the list of event titles and moves it between Android components as a Parcelable. The
 * outer object writes its list with writeTypedList and reads it back with createTypedArrayList and
 * EventTitle.CREATOR, so each EventTitle parcels itself field by field. A null list comes back as
 * null and an empty one as empty, so callers of getContents must handle both.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The titles of the events (promotions) the server holds.
 */
@Keep
public class ProvEventTitleInfo implements Parcelable {
    public ArrayList<EventTitle> contents;

    public ProvEventTitleInfo() {
    }

    protected ProvEventTitleInfo(Parcel in) {
        contents = in.createTypedArrayList(EventTitle.CREATOR);
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes, such as setting isRead, show
     * in this object.
     */
    public ArrayList<EventTitle> getContents() {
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

    public static final Creator<ProvEventTitleInfo> CREATOR = new Creator<ProvEventTitleInfo>() {
        @Override
        public ProvEventTitleInfo createFromParcel(Parcel in) {
            return new ProvEventTitleInfo(in);
        }

        @Override
        public ProvEventTitleInfo[] newArray(int size) {
            return new ProvEventTitleInfo[size];
        }
    };

    /**
     * One event: its title and banner image, where it links to, when it runs and changed, and
     * whether it ended ("END"). isRead is kept on the phone, not sent by the server.
     */
    @Keep
    public static class EventTitle implements Parcelable {
        public String id;
        public String title;
        public String imgUrl;
        public String link;
        public String startDate;
        public String endDate;
        public String updateDate;
        public String endStatus;
        /**
         * False on a new instance, so a freshly built title counts as unread until something sets
         * it.
         */
        public boolean isRead;

        public EventTitle() {
        }

        /**
         * Reads the eight strings and then the read flag in exactly the order writeToParcel writes
         * them; a field added on one side must go at the same position on the other.
         */
        protected EventTitle(Parcel in) {
            id = in.readString();
            title = in.readString();
            imgUrl = in.readString();
            link = in.readString();
            startDate = in.readString();
            endDate = in.readString();
            updateDate = in.readString();
            endStatus = in.readString();
            isRead = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(imgUrl);
            dest.writeString(link);
            dest.writeString(startDate);
            dest.writeString(endDate);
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

        public static final Creator<EventTitle> CREATOR = new Creator<EventTitle>() {
            @Override
            public EventTitle createFromParcel(Parcel in) {
                return new EventTitle(in);
            }

            @Override
            public EventTitle[] newArray(int size) {
                return new EventTitle[size];
            }
        };
    }
}
