package com.quavotix.android.agent;

import android.os.Parcel;
import android.os.Parcelable;

// Custom Parcelable
public final class SKMSProxyData implements Parcelable {
    public int        mCmd;
    public String     mSeId;
    public String     mCplc;
    public String     mServiceId;
    public String     mFCId;
    
    public String[] mTempString = new String[5];
    
    public SKMSProxyData() {
    }
    
    /**
     * Fields are read in the same order and types that writeToParcel writes them, so any change
     * must be made in both methods.
     */
    public void readFromParcel(Parcel in) {
        mCmd          = in.readInt();
        mSeId         = in.readString();
        mCplc         = in.readString();
        mServiceId    = in.readString();
        mFCId         = in.readString();
        // Fills the existing five-element array; Parcel throws if the incoming length differs, so
        // senders must keep mTempString at length 5.
        in.readStringArray(mTempString);
    }
    
    public int describeContents() { return 0; }
    
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCmd);
        dest.writeString(mSeId);
        dest.writeString(mCplc);
        dest.writeString(mServiceId);
        dest.writeString(mFCId);
        dest.writeStringArray(mTempString);
    }
    
    // After implementing the `Parcelable` interface, we need to create the
    // `Parcelable.Creator<SKMSProxyData> CREATOR` constant for our class;
    // Notice how it has our class specified as its type
    public static final Parcelable.Creator<SKMSProxyData> CREATOR
    = new Parcelable.Creator<SKMSProxyData>() {
        // This simply calls our private constructor and
        // passes along the unmarshalled `Parcel`, and then returns the new object
        @Override
        public SKMSProxyData createFromParcel(Parcel in) { return new SKMSProxyData(in); }
        
        @Override
        public SKMSProxyData[] newArray(int size) { return new SKMSProxyData[size]; }
    };
    
    /**
     * Only CREATOR calls this; the public constructor leaves every string null.
     */
    private SKMSProxyData(Parcel in) { readFromParcel(in); }
}
