/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.payment.SpayResponseInfo of the partner
 * SDK (no package registry serves it): the result of a payment request handed to a partner's
 * ISMstPaymentListener across the binder, carrying the response data as a Bundle.
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SpayResponseInfo implements Parcelable {
    private final Bundle data;

    public SpayResponseInfo(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    protected SpayResponseInfo(Parcel in) {
        Bundle bundle = in.readBundle(SpayResponseInfo.class.getClassLoader());
        this.data = bundle == null ? new Bundle() : bundle;
    }

    public Bundle getData() {
        return this.data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(this.data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpayResponseInfo> CREATOR = new Creator<SpayResponseInfo>() {
        @Override
        public SpayResponseInfo createFromParcel(Parcel in) {
            return new SpayResponseInfo(in);
        }

        @Override
        public SpayResponseInfo[] newArray(int size) {
            return new SpayResponseInfo[size];
        }
    };
}
