/*
 * Holds one partner row that can be sent in an Android Parcel. The main constructor makes the id
 * non-null and clears the other fields. equals compares the id and every string field.
 * writeToParcel and the Parcel constructor form a matched pair that must keep the same field
 * order.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

/**
 * Class for holding PARTNER data
 */
public class PartnerInfoVO extends RowData implements Parcelable {

    final public String partnerId;

    public String name;

    public String url;

    public String logoUrl;

    public String phone;

    public String email;

    public String description;

    public int sortOrder;

    public PartnerInfoVO(String partnerId) {
        // A null id becomes "". The Parcel constructor has no such guard and keeps whatever string
        // it reads.
        if (partnerId == null) {
            this.partnerId = "";
        } else {
            this.partnerId = partnerId;
        }
        this.resetFields();
    }

    public static PartnerInfoVO toPartnerInfo(RowData rowData) {
        PartnerInfoVO result = null;
        // Yields null for a null row or for any other row type.
        if (rowData instanceof PartnerInfoVO) {
            result = (PartnerInfoVO)rowData;
        }
        return result;
    }

    public void resetFields() {
        this.name = "";
        this.url = "";
        this.logoUrl = "";
        this.phone = "";
        this.email = "";
        this.description = "";
        this.sortOrder = 0;
    }

    @Override
    public boolean equals(Object o) {

        // Also returns false for null, since instanceof fails.
        if (!(o instanceof PartnerInfoVO)) {
            return false;
        }

        PartnerInfoVO target = (PartnerInfoVO)o;

        if (!isEqual(partnerId, target.partnerId)) {
            return false;
        }

        if (!isEqual(name, target.name)) {
            return false;
        }

        if (!isEqual(url, target.url)) {
            return false;
        }

        if (!isEqual(logoUrl, target.logoUrl)) {
            return false;
        }

        if (!isEqual(phone, target.phone)) {
            return false;
        }

        if (!isEqual(email, target.email)) {
            return false;
        }

        if (!isEqual(description, target.description)) {
            return false;
        }

        // sortOrder is not compared, so partners that differ only in sort order are equal.
        return true;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven strings and then the int sortOrder. The Parcel constructor reads them back
        // in exactly this order, so a field that is added or moved must change in both places.
        dest.writeString(partnerId);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(logoUrl);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(description);
        dest.writeInt(sortOrder);
    }

    /**
     * The Android framework uses this to rebuild instances from a parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PartnerInfoVO> CREATOR = new Creator<PartnerInfoVO>() {
        @Override
        public PartnerInfoVO createFromParcel(Parcel source) {
            return new PartnerInfoVO(source);
        }

        @Override
        public PartnerInfoVO[] newArray(int size) {
            // The array is allocated with every slot null.
            return new PartnerInfoVO[size];
        }
    };

    public PartnerInfoVO(Parcel source) {
        // Reads fields in the order writeToParcel wrote them. resetFields is not called, so every
        // field comes only from the parcel.
        partnerId = source.readString();
        name = source.readString();
        url = source.readString();
        logoUrl = source.readString();
        phone = source.readString();
        email = source.readString();
        description = source.readString();
        sortOrder = source.readInt();
    }
}
