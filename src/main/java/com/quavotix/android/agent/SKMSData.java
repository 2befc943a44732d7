/*
 * Carries a command code, four string identifiers and four five-slot scratch arrays across an
 * Android Parcel. writeToParcel puts the int, the four strings and then the arrays in a fixed
 * order, and readFromParcel takes them back in that same order. Before the arrays are read, the
 * command code decides which identifiers must be present, and a failed check throws
 * IllegalArgumentException.
 */
package com.quavotix.android.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavotix.android.agent.util.AgentLog;

public final class SKMSData implements Parcelable {
	public int mCmd;
	public String mSeId;
	public String mCplc;
	public String mServiceId;
	public String mFCId;
	public String [] mTempString;
	public int [] mTempInt;
	public double [] mTempDouble;
	public boolean [] mTempBoolean;
	
	// constructor
	public SKMSData(){
		// The read*Array calls fill arrays that already exist, so every constructor must allocate
		// these before any reading.
		mTempString = new String [5];
		mTempInt = new int [5];
		mTempDouble = new double [5];
		mTempBoolean = new boolean [5];
	}
	
	public SKMSData(Parcel parcel){
		mTempString = new String [5];
		mTempInt = new int [5];
		mTempDouble = new double [5];
		mTempBoolean = new boolean [5];
		readFromParcel(parcel);
	}
	
	/**
	 * The second argument is ignored; this only delegates to the single-argument constructor.
	 */
	public SKMSData(Parcel parcel, SKMSData data){
		this(parcel);
	}
	
	// parcelable
	public int describeContents() {
		return 0;
	}
	
	public void readFromParcel(Parcel p) {
		if(p == null){
			AgentLog.e("invalid parameter");
			throw (new IllegalArgumentException("invalid parameter"));
		}
		
		// Reads must follow the exact order used in writeToParcel, or each field receives another
		// field's bytes.
		mCmd = p.readInt();
		mSeId = p.readString();
		mCplc = p.readString();
		mServiceId = p.readString();
		mFCId = p.readString();
		
		// check CMD
		if(mCmd == 501) {
			// After construction this array has length 5, so the check fails only if the public
			// field was set to null or to an empty array.
			if(mTempString == null || mTempString.length < 1){
				throw (new IllegalArgumentException("invalid parameter (STR)"));
			}
		} else if(mCmd == 101) {
			if(mFCId == null || mServiceId == null) {
				AgentLog.e("invalid parameter (fid,sid)");
				throw (new IllegalArgumentException("invalid parameter (fid, sid)"));
			}
		} else if(mCmd == 108) {
			if(mServiceId == null){
				throw (new IllegalArgumentException("invalid parameter (sid)"));
			}
		} else if(mCmd == 110) {
			if(mFCId == null){
				throw (new IllegalArgumentException("invalid parameter (fid)"));
			}
			// aid length must be within 10..32
			else if(mFCId.length() < 10 || mFCId.length() > 32){
				throw (new IllegalArgumentException("invalid parameter (aid)"));
			}
		} else if(mCmd == 111) {
			if(mFCId == null){
				throw (new IllegalArgumentException("invalid parameter (fid)"));
			}
			else if(mFCId.length() < 10 || mFCId.length() > 32){
				throw (new IllegalArgumentException("invalid parameter (aid)"));
			}
		} else if(mCmd == 112) {
			if(mServiceId == null){
				throw (new IllegalArgumentException("invalid parameter (sid)"));
			}
		}
		
		// Errors from the array reads are only logged, so the object is still returned with arrays
		// that may be partly filled.
		try {
			p.readStringArray(mTempString);
			p.readIntArray(mTempInt);
			p.readDoubleArray(mTempDouble);
			p.readBooleanArray(mTempBoolean);
		} catch(RuntimeException e) {
			AgentLog.e(e.getMessage());
		}
	}
	public void writeToParcel(Parcel p, int flags) {
		if(p == null){
			AgentLog.e("invalid parameter");
			throw (new IllegalArgumentException("invalid parameter"));
		}
		// Nothing is validated on write, so an object that fails the command checks can be written
		// but throws when it is rebuilt.
		p.writeInt(mCmd);
		p.writeString(mSeId);
		p.writeString(mCplc);
		p.writeString(mServiceId);
		p.writeString(mFCId);
		p.writeStringArray(mTempString);
		p.writeIntArray(mTempInt);
		p.writeDoubleArray(mTempDouble);
		p.writeBooleanArray(mTempBoolean);
	}
	
	public static final Parcelable.Creator<SKMSData> CREATOR = new Parcelable.Creator<SKMSData>() {
        public SKMSData createFromParcel(Parcel in) {
            return new SKMSData(in);
        }
 
        // The returned array holds only null slots, which the caller fills.
        public SKMSData[] newArray(int size) {
            return new SKMSData[size];
        }
    };
}
