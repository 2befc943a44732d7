/*
 * Stand-in for com.samsung.android.sdk.accessory.SAPeerAccessory of the Samsung accessory SDK (no
 * package registry serves it): the device (watch) that a peer agent runs on, as the accessory
 * framework reports it. SAPeerAgent carries one, in a Parcel or as the tail of its content list.
 */
package com.samsung.android.sdk.accessory;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SAPeerAccessory implements Parcelable {
    private final long mId;
    private final String mName;
    private final String mAddress;
    private final String mVendorId;
    private final String mProductId;
    private final int mTransportType;
    private final int mApduSize;
    private final int mMxduSize;
    private final int mSsduSize;
    private final int mEncryptionPaddingLength;

    public static final Parcelable.Creator<SAPeerAccessory> CREATOR = new Parcelable.Creator<SAPeerAccessory>() {
        public SAPeerAccessory createFromParcel(Parcel in) {
            return new SAPeerAccessory(in);
        }

        public SAPeerAccessory[] newArray(int size) {
            return new SAPeerAccessory[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    public SAPeerAccessory(Parcel in) {
        mId = in.readLong();
        mName = in.readString();
        mAddress = in.readString();
        mVendorId = in.readString();
        mProductId = in.readString();
        mTransportType = in.readInt();
        mApduSize = in.readInt();
        mMxduSize = in.readInt();
        mSsduSize = in.readInt();
        mEncryptionPaddingLength = in.readInt();
    }

    /**
     * Index layout matches getContent: id, name, address, vendor id, product id, transport type,
     * APDU, MXDU and SSDU sizes, encryption padding length. Fewer than ten entries throws
     * IndexOutOfBoundsException, and a non-numeric number entry throws NumberFormatException.
     */
    public SAPeerAccessory(List<String> s) {
        mId = Long.parseLong(s.get(0));
        mName = s.get(1);
        mAddress = s.get(2);
        mVendorId = s.get(3);
        mProductId = s.get(4);
        mTransportType = Integer.parseInt(s.get(5));
        mApduSize = Integer.parseInt(s.get(6));
        mMxduSize = Integer.parseInt(s.get(7));
        mSsduSize = Integer.parseInt(s.get(8));
        mEncryptionPaddingLength = Integer.parseInt(s.get(9));
    }

    public List<String> getContent() {
        List<String> list = new ArrayList<String>();
        list.add(Long.toString(mId));
        list.add(mName);
        list.add(mAddress);
        list.add(mVendorId);
        list.add(mProductId);
        list.add(Integer.toString(mTransportType));
        list.add(Integer.toString(mApduSize));
        list.add(Integer.toString(mMxduSize));
        list.add(Integer.toString(mSsduSize));
        list.add(Integer.toString(mEncryptionPaddingLength));
        return list;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mId);
        out.writeString(mName);
        out.writeString(mAddress);
        out.writeString(mVendorId);
        out.writeString(mProductId);
        out.writeInt(mTransportType);
        out.writeInt(mApduSize);
        out.writeInt(mMxduSize);
        out.writeInt(mSsduSize);
        out.writeInt(mEncryptionPaddingLength);
    }

    public long getId() {
        return mId;
    }

    /**
     * The framework's id of the accessory; the same number as getId.
     */
    public long getAccessoryId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getVendorId() {
        return mVendorId;
    }

    public String getProductId() {
        return mProductId;
    }

    /**
     * One of the SAServiceProfile TRANSPORT_TYPE_* bits.
     */
    public int getTransportType() {
        return mTransportType;
    }

    public int getApduSize() {
        return mApduSize;
    }

    public int getMxduSize() {
        return mMxduSize;
    }

    public int getSsduSize() {
        return mSsduSize;
    }

    public int getEncryptionPaddingLength() {
        return mEncryptionPaddingLength;
    }

    public String toString() {
        return "Accessory - id:" + SAConfigUtil.printForLog(mId, mAddress) + " name:" + mName
                + " vendorId:" + mVendorId + " productId:" + mProductId + " transport:" + mTransportType;
    }
}
