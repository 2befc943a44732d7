/*
 * Names server environments with int codes 0 to 4 that travel across Binder as one int. The static
 * block fills map from each constant's code, and valueOf(int) and CREATOR both read from it.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum ServerEndpoint implements Parcelable {
    UNKNOWN(0),
    DEV(1),
    STG(2),
    PRD(3),
    PRE(4);
    
    public static final Parcelable.Creator<ServerEndpoint> CREATOR = new Parcelable.Creator<ServerEndpoint>() {

        @Override // android.os.Parcelable.Creator
        public ServerEndpoint createFromParcel(Parcel parcel) {
            // An unmatched code, for example 5, comes back as null.
            return ServerEndpoint.valueOf(parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public ServerEndpoint[] newArray(int i) {
            return new ServerEndpoint[i];
        }
    };
    public static Map<Integer, ServerEndpoint> map = new HashMap();
    public int value;

    private ServerEndpoint(int i) {
        this.value = i;
    }

    public static ServerEndpoint valueOf(int i) {
        return map.get(Integer.valueOf(i));
    }

    public int describeContents() {
        return 0;
    }

    public int getValue() {
        return this.value;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.value);
    }

    static {
        // Keys are the numeric codes, so valueOf(3) yields PRD and valueOf(0) yields UNKNOWN.
        for (ServerEndpoint serverEndpoint : values()) {
            map.put(Integer.valueOf(serverEndpoint.value), serverEndpoint);
        }
    }
}
