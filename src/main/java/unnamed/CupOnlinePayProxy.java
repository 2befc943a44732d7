/*
 * Client-side Binder proxy. Each method packs the interface token and its arguments into a Parcel,
 * makes a blocking transaction with a fixed code, and rethrows any exception the remote side wrote
 * back.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class CupOnlinePayProxy implements IRemoteCallback {

    public IBinder remote;

    public CupOnlinePayProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean isSupported(String requestMethod) throws RemoteException {
        boolean isSupported = false;
        Parcel parcelData = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        try {
            parcelData.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
            parcelData.writeString(requestMethod);
            // Code 1 selects the support query, and flags 0 makes the call wait for the reply.
            remote.transact(1, parcelData, parcelReply, 0);
            // readException must come before reading the result, because the reply starts with the
            // exception header.
            parcelReply.readException();
            isSupported = parcelReply.readInt() != 0;

        } finally {
            // Both parcels are recycled on every path, including when transact or readException
            // throws.
            parcelReply.recycle();
            parcelData.recycle();
        }
        return isSupported;
    }

    @Override
    public void onEvent(PaymentResultCallback result) throws RemoteException {
        Parcel parcelData = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();
        try {
            parcelData.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
            parcelData.writeStrongBinder((result != null) ? result.asBinder() : null);
            remote.transact(2, parcelData, parcelReply, 0);
            parcelReply.readException();
        } finally {
            parcelReply.recycle();
            parcelData.recycle();
        }
    }
}
