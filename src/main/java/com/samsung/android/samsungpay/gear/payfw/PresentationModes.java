/*
 * Lists payment presentation modes as single-bit int codes, plus ALL as their union. Codes cross
 * Binder as one int, and valueOf(int) and CREATOR map them back through map, which the static
 * block fills.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum PresentationModes implements Parcelable {
    UNKNOWN(0),
    NFC(1),
    MST(2),
    ECM(4),
    APP(8),
    /**
     * NFC, MST, ECM and APP are built earlier in declaration order, so their values are ready
     * here: 1 | 2 | 4 | 8 = 15.
     */
    ALL(NFC.getValue() | MST.getValue() | ECM.getValue() | APP.getValue());
    
    public static final Parcelable.Creator<PresentationModes> CREATOR = new Parcelable.Creator<PresentationModes>() {

        @Override // android.os.Parcelable.Creator
        public PresentationModes createFromParcel(Parcel parcel) {
            return PresentationModes.valueOf(parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public PresentationModes[] newArray(int i) {
            return new PresentationModes[i];
        }
    };
    public static final Map<Integer, PresentationModes> map = new HashMap();
    public final int value;

    private PresentationModes(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

    public static PresentationModes valueOf(int i) {
        // Only exact codes resolve: 0, 1, 2, 4, 8 and 15 find a constant, while a combination such
        // as NFC | MST = 3 returns null.
        return map.get(Integer.valueOf(i));
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.value);
    }

    static {
        for (PresentationModes presentationModes : values()) {
            map.put(Integer.valueOf(presentationModes.getValue()), presentationModes);
        }
    }
}
