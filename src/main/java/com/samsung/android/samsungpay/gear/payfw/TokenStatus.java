/*
 * Token states as named constants with int codes 0 to 5, carried across Binder as one int. A
 * raw-typed static map, filled after the constants exist, turns a code back into its constant for
 * valueOf and the Parcelable CREATOR.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum TokenStatus implements Parcelable {
    UNKNOWN(0),
    PENDING(1),
    ACTIVE(2),
    SUSPENDED(3),
    DISPOSED(4),
    REPLENISHED(5);

    public int value;

    private TokenStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static TokenStatus valueOf(int value) {
        // For example, 2 returns ACTIVE; a code outside 0 to 5 returns null.
        return (TokenStatus) map.get(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        this.value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    public static Map map = new HashMap();
    public static final Creator<TokenStatus> CREATOR = new Creator<TokenStatus>() {
        @Override
        public TokenStatus createFromParcel(Parcel in) {
            return TokenStatus.valueOf(in.readInt());
        }

        @Override
        public TokenStatus[] newArray(int size) {
            return new TokenStatus[size];
        }
    };

    static {
        // Runs after map is initialized; the constructor could not fill the map, because enum
        // constants are built before static fields.
        for (TokenStatus status : values()) {
            map.put(Integer.valueOf(status.value), status);
        }
    }
}
