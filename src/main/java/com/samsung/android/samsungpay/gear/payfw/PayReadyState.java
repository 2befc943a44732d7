/*
 * Maps pay-readiness states to int codes for Binder transfer, with UNKNOWN at -1 rather than 0.
 * The static block builds map from each constant's code, and valueOf(int) and CREATOR resolve
 * incoming ints through it.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum PayReadyState implements Parcelable {
    UNKNOWN(-1),
    NOT_AVAILABLE(0),
    AVAILABLE(1);
    
    public static final Parcelable.Creator<PayReadyState> CREATOR = new Parcelable.Creator<PayReadyState>() {

        @Override // android.os.Parcelable.Creator
        public PayReadyState createFromParcel(Parcel parcel) {
            // A code outside -1, 0 and 1, for example 2, has no entry and yields null.
            return PayReadyState.valueOf(parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public PayReadyState[] newArray(int i) {
            return new PayReadyState[i];
        }
    };
    public static Map<Integer, PayReadyState> map = new HashMap();
    public int value;

    private PayReadyState(int i) {
        this.value = i;
    }

    /**
     * Overloads the enum's built-in valueOf(String); this one takes the numeric code, not the
     * constant name.
     */
    public static PayReadyState valueOf(int i) {
        return map.get(Integer.valueOf(i));
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getValue() {
        return this.value;
    }

    public void readFromParcel(Parcel parcel) {
        this.value = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.value);
    }

    static {
        PayReadyState[] values = values();
        // Keys are the codes, so valueOf(-1) returns UNKNOWN and valueOf(1) returns AVAILABLE.
        for (PayReadyState payReadyState : values) {
            map.put(Integer.valueOf(payReadyState.value), payReadyState);
        }
    }
}
