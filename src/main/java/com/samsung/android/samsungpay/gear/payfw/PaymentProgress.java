/*
 * Names the stages of a payment with int codes 0 to 7 that cross Binder as one int. The static
 * block fills map from every constant's code so valueOf(int) and CREATOR can turn a received int
 * back into a constant.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum PaymentProgress implements Parcelable {
    UNKNOWN(0),
    START(1),
    STOP(2),
    RETRY(3),
    TRANSACTION_START(4),
    TRANSACTION_IN_PROGRESS(5),
    TRANSACTION_COMPLETE(6),
    NOT_ALLOWED_OPERATION(7);
    
    public static final Parcelable.Creator<PaymentProgress> CREATOR = new Parcelable.Creator<PaymentProgress>() {

        @Override // android.os.Parcelable.Creator
        public PaymentProgress createFromParcel(Parcel parcel) {
            // An int with no constant, such as 8, gives null rather than UNKNOWN.
            return PaymentProgress.valueOf(parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public PaymentProgress[] newArray(int i) {
            return new PaymentProgress[i];
        }
    };
    public static final Map<Integer, PaymentProgress> map = new HashMap();
    public int value;

    private PaymentProgress(int i) {
        this.value = i;
    }

    /**
     * Looks up by numeric code, unlike the built-in valueOf(String) that matches constant names.
     */
    public static PaymentProgress valueOf(int i) {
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
        // Each code is distinct, so every constant gets its own entry and none overwrites another.
        for (PaymentProgress paymentProgress : values()) {
            map.put(Integer.valueOf(paymentProgress.value), paymentProgress);
        }
    }
}
