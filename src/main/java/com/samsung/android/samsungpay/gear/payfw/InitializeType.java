/*
 * Enumerates initialization reasons with int codes 0 to 5 sent over Binder as one int. The static
 * block indexes every constant by its code into map, and valueOf(int) and CREATOR read from it.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum InitializeType implements Parcelable {
    UNKNOWN(0),
    FIRST_BOOT(1),
    FACTORY_RESET(2),
    FMM_WIPEOUT(3),
    ACCOUNT_LOGOUT(4),
    DATA_CLEARED(5);
    
    public static final Parcelable.Creator<InitializeType> CREATOR = new Parcelable.Creator<InitializeType>() {

        @Override // android.os.Parcelable.Creator
        public InitializeType createFromParcel(Parcel parcel) {
            return InitializeType.valueOf(parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public InitializeType[] newArray(int i) {
            return new InitializeType[i];
        }
    };
    /**
     * Declared as a raw Map, which is why valueOf has to cast what it gets back.
     */
    public static Map map = new HashMap();
    public int value;

    private InitializeType(int i) {
        this.value = i;
    }

    public static InitializeType valueOf(int i) {
        // Returns null for a code with no constant, for example 6, and CREATOR passes that null
        // on.
        return (InitializeType) map.get(Integer.valueOf(i));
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
        InitializeType[] values = values();
        // Runs after the constants and map are created, so a lookup before class initialization
        // finishes cannot occur through this class.
        for (InitializeType initializeType : values) {
            map.put(Integer.valueOf(initializeType.value), initializeType);
        }
    }
}
