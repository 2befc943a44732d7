/*
 * Lists identity-verification kinds, each tied to a fixed int code that travels across Binder as a
 * single int. The static block fills map from those codes after all constants exist, and
 * valueOf(int) and CREATOR both resolve codes through it.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum IdvType implements Parcelable {
    UNKNOWN(0),
    OTP(1),
    CALL_CENTRE(2),
    APP2APP(3),
    WEB_BASED(4),
    IVR(5);
    
    public static final Parcelable.Creator<IdvType> CREATOR = new Parcelable.Creator<IdvType>() {

        @Override // android.os.Parcelable.Creator
        public IdvType createFromParcel(Parcel parcel) {
            // An int that matches no constant gives null, so a reader must handle a null result.
            return IdvType.valueOf(parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public IdvType[] newArray(int i) {
            return new IdvType[i];
        }
    };
    public static final Map<Integer, IdvType> map = new HashMap();
    public int value;

    private IdvType(int i) {
        this.value = i;
    }

    public static IdvType valueOf(int i) {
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
        // map's initializer comes before this block in the source, so the map already exists when
        // the loop fills it, for example 3 to APP2APP.
        for (IdvType idvType : values()) {
            map.put(Integer.valueOf(idvType.value), idvType);
        }
    }
}
